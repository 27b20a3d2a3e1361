/*
 * Shows an onboarding guide as swipeable image pages, with a page indicator and buttons to
 * register or skip. The activity builds its own Stylist from the application's asset access and
 * styles both buttons from the GUI profile. A FragmentPagerAdapter creates one ImageFragment per
 * image name in the user-guide screen config, and each fragment reads its index and the name list
 * back from its arguments when recreated.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.ui.ResourceLoader;
import co.uk.zenmevio.ui.Stylist;

import com.viewpagerindicator.CirclePageIndicator;

public class UserGuideActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.guide, null);

		final GuiProfile guiProfile = ((AgencyApplication) getApplication()).getGuiProfile();
		final AssetAccess assetAccess = ((AgencyApplication) getApplication()).getAssetAccess();
		
		// The Stylist is built here from the application's asset access rather than inherited,
		// since this activity extends FragmentActivity directly.
		final Stylist stylist = new Stylist(this, assetAccess);

		Button btnRegister = (Button) viewGroup.findViewById(R.id.btnRegister);
		stylist.applyButtonStyle(btnRegister, guiProfile.getNormalButton());
		btnRegister.setText(ResourceLoader.getCustomString(this, guiProfile, R.string.btnRegister));
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Registering opens the profile screen without finishing the guide, while Skip
				// closes it.
				startActivity(new Intent(UserGuideActivity.this, ProfileActivity.class));
			}
		});
		
		Button btnSkip = (Button) viewGroup.findViewById(R.id.btnSkip);
		stylist.applyButtonStyle(btnSkip, guiProfile.getNormalButton());
		btnSkip.setText(ResourceLoader.getCustomString(this, guiProfile, R.string.btnSkip));
		btnSkip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		GuidePageAdapter adapter = new GuidePageAdapter(getSupportFragmentManager(), 
				guiProfile.getUserGuideScreen().getGuideImages());
		
		ViewPager pager = (ViewPager) viewGroup.findViewById(R.id.guidePager);
		pager.setAdapter(adapter);

		CirclePageIndicator indicator = (CirclePageIndicator)viewGroup.findViewById(R.id.pagerIndicator); 
		// The indicator is bound to the same pager view that received the adapter, so it follows
		// that pager's pages.
		indicator.setViewPager((ViewPager) viewGroup.findViewById(R.id.guidePager));
		
		// Integer.MIN_VALUE marks an unset pager colour: any greater value is used for both stroke
		// and fill, and only MIN_VALUE falls back to the plain item colour.
		int pagerColor = (guiProfile.getUserGuideScreen().getPagerColor() > Integer.MIN_VALUE) ? 
				guiProfile.getUserGuideScreen().getPagerColor() : 
				guiProfile.getItemStyle().getPlainItem().getColor();
		indicator.setStrokeColor(pagerColor);
		indicator.setFillColor(pagerColor);
		
		setContentView(viewGroup);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class ImageFragment extends Fragment {
		/**
		 * Index and names go into the arguments bundle because the FragmentManager can recreate a
		 * fragment through its empty constructor, and arguments are restored with it while fields
		 * are not.
		 */
		static ImageFragment newInstance(int index, String[] imagesNames) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putStringArray("imagesNames", imagesNames);
			ImageFragment fragment = new ImageFragment();
			fragment.setArguments(bundle);
			return fragment;
		}

		private int index;
		private String[] imagesNames;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.index = getArguments().getInt("index");
			this.imagesNames = getArguments().getStringArray("imagesNames");
		}

		/**
		 * The support library's FragmentManager throws while saving a page that is not the current
		 * one if the page saved nothing, so each page also keeps its index here.
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("index", index);
		}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The bitmap for imagesNames[index] is loaded each time the view is built, so index
			// must lie within the array.
			final ImageView imageView = new ImageView(getActivity());
			final AssetAccess assetAccess = ((AgencyApplication) getActivity().getApplication()).getAssetAccess();
			imageView.setImageBitmap(ResourceLoader.loadBitmap(getActivity(), assetAccess, imagesNames[index], false));
			return imageView;
		}
	}	
	
	static class GuidePageAdapter extends FragmentPagerAdapter {
		private String[] imagesNames;

		public GuidePageAdapter(FragmentManager fm, String[] imagesNames) {
			super(fm);
			this.imagesNames = imagesNames;
		}

		@Override
		public Fragment getItem(int i) {
			return ImageFragment.newInstance(i, imagesNames);
		}

		@Override
		public int getCount() {
			// One page per image name; an empty array gives a pager with no pages.
			return imagesNames.length;
		}
	}
	
}
