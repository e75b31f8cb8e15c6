// Stand-in for the Places API's place picker (a server): its Intent names the picker, and whoever
// answers it puts the chosen Place (extra "place") or an error Status (extra "status") in the result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static Place getPlace(Context context, Intent intent) {
        return (Place) intent.getSerializableExtra("place");
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra("status");
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE).putExtra("mode", mode);
        }
    }
}
