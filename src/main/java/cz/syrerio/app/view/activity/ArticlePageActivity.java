/*
 * Hosts one article section in a single container and picks a page, program or personal-program
 * fragment from the section's type string. The theme and section arrive as serializable intent
 * extras. The theme is applied to the activity and is also passed into the fragment. With no
 * extras the activity logs and closes, while an unknown type or a missing section leaves the
 * container empty.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.view.activity.base.ThemedActivity;
import cz.syrerio.app.view.fragment.MyProgramFragment;
import cz.syrerio.app.view.fragment.PageFragment;
import cz.syrerio.app.view.fragment.ProgramFragment;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ArticlePageActivity extends ThemedActivity {
	public final static String EXTRA_SECTION = "section";

	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_page);

		mToolbar = findViewById(R.id.toolbar);
		// The title is set to a non-null empty value before setSupportActionBar, so the activity
		// label is not put in as the title.
		mToolbar.setTitle("");
		// This screen has no options menu, so the toolbar container gets the end padding meant for
		// that case; getDimension returns pixels, which are truncated to int.
		int toolbarContainerPaddingEnd = (int) getResources().getDimension(R.dimen.toolbar_container_without_menu_padding_end);
		mToolbar.findViewById(R.id.toolbar_container).setPadding(0, 0, toolbarContainerPaddingEnd, 0);
		setSupportActionBar(mToolbar);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The cast yields null if the extra is absent. It is stored in mTheme before any
			// fragment is built because every factory below receives it.
			mTheme = (Theme) extras.getSerializable("theme");
			setActivityTheme(mTheme);
			final Section section = (Section) extras.getSerializable(EXTRA_SECTION);
			if (section != null) {
				switch (section.getType()) {
					case "page":
						setPageFragment(section);
						break;
					case "program":
						setProgramFragment(section);
						break;
					case "myProgram":
						setMyProgramFragment(section);
						break;
					// An unrecognised type only logs; the activity stays open with an empty
					// container.
					default:
						Timber.e("Unknown Article type: %s", section.getType());
						break;
				}
			}
		} else {
			Timber.e("Null data in Intent");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling so the closing screen fades out quickly.
		overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar up arrow behaves exactly like back, including the fade.
		onBackPressed();
		return true;
	}

	@Override
	public Toolbar getToolbar() {
		return mToolbar;
	}

	@Override
	public View getContent() {
		return findViewById(R.id.article_page_container);
	}

	private void setPageFragment(Section section) {
		final PageFragment fragment = PageFragment.newInstance(section, mTheme);

		setFragment(fragment);
	}

	private void setProgramFragment(Section section) {
		final ProgramFragment fragment = ProgramFragment.newInstance(section, mTheme);

		setFragment(fragment);
	}

	private void setMyProgramFragment(Section section) {
		final MyProgramFragment fragment = MyProgramFragment.newInstance(section, mTheme);

		setFragment(fragment);
	}

	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.article_page_container, fragment);
		// replace discards any fragment already in the container. commit is asynchronous, so the
		// fragment appears after onCreate returns.
		fragmentTransaction.commit();
	}
}
