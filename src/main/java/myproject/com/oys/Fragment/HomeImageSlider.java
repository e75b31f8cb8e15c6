/*
 * Fetches the home-screen slider list from the backend and fills a SliderLayout with one text
 * slide per image URL. onCreateView starts a background GET. When it returns, onPostExecute stores
 * the JSON in JSON_STRING_SLIDER and calls showSlider, which builds the URL for each entry and
 * adds the slides. The slide-click and page-change callbacks have empty bodies.
 */
package myproject.com.oys.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.HashMap;

import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeImageSlider extends Fragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    View view;
    private SliderLayout imageSlider;
    /**
     * Raw JSON from the last response; showSlider parses it, so it has to be set first.
     */
    private String JSON_STRING_SLIDER;
    JSONObject slider;
    /**
     * Maps a slide description to its image URL; rebuilt on each showSlider call.
     */
    HashMap<String,String> Hash_file_maps;
    String slider_image,slider_image_name;
    String slider_image_url;
    int i;

    public HomeImageSlider() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_home_image_slider, container, false);

        getJSONSlider();

        return view;
    }

    //=======================image slider function============================================
    private Bitmap showSlider()
    {
        try {
            // Expects an object with a "slider" array whose entries each have an "image" file
            // name; any parse failure ends the loop and prints the trace.
            JSONArray sliderArray = new JSONObject(JSON_STRING_SLIDER).getJSONArray("slider");
            Hash_file_maps = new HashMap<String, String>();
            imageSlider = (SliderLayout)view.findViewById(R.id.slider);
            for(i=0;i<sliderArray.length();i++)
            {
                slider = sliderArray.getJSONObject(i);
                slider_image = slider.getString("image");

                // The file name is appended to a fixed storage path to form the full image URL.
                slider_image_url = "http://www.backend-host.example/storage/app/avatars/slider/" + slider_image;
                // Entries are keyed by slider_image_name, so entries with the same key overwrite
                // one another in the map.
                Hash_file_maps.put(slider_image_name, slider_image_url);
                // Adds one slide for each map entry on every pass of the outer loop; the
                // description is also stored in the slide's bundle under "extra".
                for (String name : Hash_file_maps.keySet()) {
                    TextSliderView textSliderView = new TextSliderView(getContext());
                    textSliderView
                            .description(name)
                            .image(Hash_file_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);

                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("extra", name);
                    imageSlider.addSlider(textSliderView);
                }
                imageSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                imageSlider.setCustomAnimation(new DescriptionAnimation());
                // Slides advance every 4000 ms.
                imageSlider.setDuration(4000);
                // getContext() is cast to the listener type, so the host activity must implement
                // ViewPagerEx.OnPageChangeListener or this line throws ClassCastException.
                imageSlider.addOnPageChangeListener((ViewPagerEx.OnPageChangeListener) getContext());
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null; callers use showSlider only for its effect on the slider.
        return null;
    }


    //--------------------------------Get slider images here--------------------------------------------------

    void getJSONSlider(){
        class GetJSON extends AsyncTask<Void,Void,String> {
            ProgressDialog loadingg;
            /**
             * Captured when the task is created, so the check in onPostExecute refers to the
             * activity that started the request.
             */
            Activity activity = getActivity();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the request starts and dismissed in onPostExecute unless the
                // activity has been destroyed by then.
                loadingg = ProgressDialog.show(getContext(),"Processing","Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left or rotated: its window is gone; a fragment that was only
                // removed still closes its dialog but shows nothing.
                if (activity.isDestroyed())
                    return;
                loadingg.dismiss();
                if (!isAdded())
                    return;
                JSON_STRING_SLIDER = s;
                showSlider();



            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler requestHandler = new RequestHandler();
                String sliderurl = "http://www.backend-host.example/oysappapi/get_sliderimage.php";
                String s = requestHandler.sendGetRequest(sliderurl);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
