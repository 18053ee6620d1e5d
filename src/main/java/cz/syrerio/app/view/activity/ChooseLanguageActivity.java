/*
 * Lists the app variants passed in as a JSON extra so the user can pick a language, then starts
 * the chosen one through the base activity's startApp. Gson decodes the list into AppLanguage
 * objects, and the adapter shows them with the stored app language as its current choice.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.Language;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.base.BaseActivity;
import cz.syrerio.app.view.adapter.LanguageAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import timber.log.Timber;

public class ChooseLanguageActivity extends BaseActivity implements LanguageAdapter.OnLanguageClickListener {
	public final static String EXTRA_APPS = "apps";

	private ArrayList<AppLanguage> mApps;

	private ImageView mChooseLanguageImage;
	private ListView mChooseLanguageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_language);

		mChooseLanguageImage = findViewById(R.id.choose_language_image);
		mChooseLanguageList = findViewById(R.id.choose_language_list);

		// Looks up an optional drawable by name; getIdentifier returns 0 when none is bundled,
		// which leaves the layout's own image in place.
		int id = getResources().getIdentifier("loading_image", "drawable", getPackageName());
		if (id != 0) {
			mChooseLanguageImage.setImageResource(id);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String json = extras.getString(EXTRA_APPS);
			Type listType = new TypeToken<ArrayList<AppLanguage>>() {
			}.getType();
			// The anonymous TypeToken subclass keeps the generic ArrayList<AppLanguage> type, so
			// Gson builds AppLanguage elements rather than plain maps.
			mApps = new Gson().fromJson(json, listType);
			Language language = SharedPreferencesManager.getInstance(this).getAppLanguage("");
			LanguageAdapter adapter = new LanguageAdapter(this, mApps, language);
			adapter.setOnLanguageClickListener(this);
			mChooseLanguageList.setAdapter(adapter);
		} else {
			Timber.e("Null data in Intent");
			finish();
		}
	}

	@Override
	public void onClick(AppLanguage app) {
		// Every pick passes true as the third argument to startApp.
		startApp(app.getAppCode(), app.getLanguage(), true);
	}
}
