/*
 * onCreate copies five values from the launching Intent into public fields, then builds three tabs
 * and a ViewPager whose adapter gets the tab count. Tabs and pages are linked in both directions:
 * the page-change listener moves the tab indicator when the user swipes, and onTabSelected moves
 * the pager when the user taps a tab. The five getters return the same field values.
 */
package myproject.com.oys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import myproject.com.oys.Fragment.SubservicesPagerAdapter;

/**
 * Shows one subservice under three tabs, Description, Rate Card and FAQs, whose pages come from
 * SubservicesPagerAdapter. It exposes the Intent values through getters for those pages.
 */
public class ViewMoreSubservices extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    ViewPager simpleViewPager;
    TabLayout tabLayout;
    TextView subservice_name;
    ImageView back;
    public String subservice_id,subservice_name1,subservice_desc,subservice_image,service_id;
    Typeface lightfonts,darkfonts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_subservices);
        back = (ImageView) findViewById(R.id.back);
        subservice_name = (TextView) findViewById(R.id.subservice_name);
        // The keys must match those SubservicesView puts. If the Intent has no extras at all,
        // getExtras() returns null and this line throws.
        service_id = getIntent().getExtras().getString("service_id");
        subservice_id = getIntent().getExtras().getString("subservice_id");
        subservice_name1 = getIntent().getExtras().getString("subservice_name");
        subservice_desc = getIntent().getExtras().getString("subservice_des");
        subservice_image = getIntent().getExtras().getString("subservice_image");
        subservice_name.setText(subservice_name1);
        // Initialize the ViewPager
        simpleViewPager = (ViewPager) findViewById(R.id.simpleViewPager);
        lightfonts = Typeface.createFromAsset(this.getAssets(),"lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(this.getAssets(),"Darkroboto2.ttf");
        subservice_name.setTypeface(darkfonts);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Description"));
        tabLayout.addTab(tabLayout.newTab().setText("Rate Card"));
        tabLayout.addTab(tabLayout.newTab().setText("FAQs"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter receives the count of the tabs added above, 3, so every tab has a page. Any
        // new tab must be added before this line or the adapter will not count it.
        final SubservicesPagerAdapter adapter = new SubservicesPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        simpleViewPager.setAdapter(adapter);
        // Keep the selected tab in step with page swipes.
        simpleViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered last, after the adapter is set, so a selection always has a page to move to.
        // For example, tapping "Rate Card" passes position 1 and the pager shows page 1.
        tabLayout.setOnTabSelectedListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        simpleViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    /**
     * Each getter returns the value read in onCreate. It is null if the matching extra was absent.
     */
    public String subservice_id(){
        return subservice_id;
    }
    public String subservice_name1(){
        return subservice_name1;
    }
    public String subservice_desc(){
        return subservice_desc;
    }
    public String subservice_image(){
        return subservice_image;
    }
    public String service_id(){
        return service_id;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.finish();
        this.finish();
    }

}
