/*
 * Fragment that inflates its layout and fills its ViewPager with a TestimonialAdapter built from
 * the current context, so the testimonials page sideways.
 */
package myproject.com.oys.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import myproject.com.oys.MyProfile.TestimonialAdapter;
import myproject.com.oys.R;

public class HomeCustomerTestimonials extends Fragment {

    View view;
    ViewPager viewpagerTestimonial;
    TestimonialAdapter adapterTestimonial;
    public HomeCustomerTestimonials() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_home_customer_testimonials, container, false);

        viewpagerTestimonial = (ViewPager)view.findViewById(R.id.view_pager);

        // A new adapter is made each time the view is created, because the pager is a fresh view
        // too.
        adapterTestimonial = new TestimonialAdapter(getContext());
        viewpagerTestimonial.setAdapter(adapterTestimonial);
        return view;
    }

}
