/*
 * Receives incoming SMS broadcasts, decodes each PDU in the "pdus" extra into a message, and
 * passes its body to the listener registered through bindListener. A failure on one PDU is logged
 * and the loop moves on to the next.
 */
package myproject.com.oys.MyProfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReciver extends BroadcastReceiver {

    /**
     * Static, so a listener bound from an activity reaches receiver instances that the system
     * creates; each bind replaces the previous listener.
     */
    private static SmsListener mListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        Object[] pdus = (Object[]) data.get("pdus");
        // A multipart SMS produces one callback per PDU, so in Otp the last part overwrites the
        // earlier ones.
        for (int i = 0; i<pdus.length; i++)
        {
            try {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                sms.getDisplayOriginatingAddress();
                String message = sms.getMessageBody();
                mListener.messageReceived(message);
            }catch (Exception ee)
            {
                Log.d("eror", "exeption");
            }

        }
    }
    public static void bindListener(SmsListener listener)
    {
        mListener = listener;
    }
}
