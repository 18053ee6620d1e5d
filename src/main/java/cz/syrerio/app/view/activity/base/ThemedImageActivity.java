/*
 * Base for image screens that adds a share menu and an orientation-dependent toolbar to
 * ThemedActivity. Subclasses call initToolbar after setting a layout that contains the toolbar,
 * which getToolbar then returns. onCreateOptionsMenu inflates the share menu and colours its icon
 * from mTheme's header colour, so mTheme must be set by then. Choosing share calls shareImageImpl,
 * which subclasses implement. shareImage is available to them and logs any failure from share,
 * which chooses one of three sharing forms based on the string.
 */
package cz.syrerio.app.view.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cz.syrerio.app.SyrerioApp;
import cz.syrerio.app.R;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.activity.ImageDetailActivity;

import java.io.File;

import timber.log.Timber;

public abstract class ThemedImageActivity extends ThemedActivity {

    private Toolbar mToolbar;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_detail, menu);
        setToolbarIconMenuColor(ColorUtils.parseColor(mTheme.getHeaderColor()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share_image) {
            shareImageImpl();
            return true;
        }
        // Items other than share go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public abstract void shareImageImpl();

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Must run before anything calls getToolbar, since mToolbar is null until then.
     */
    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");

        final int toolbarShrinkPadding = (int) getResources().getDimension(R.dimen.toolbar_container_shrink_padding_end);
        // Only the end padding of the toolbar container is set, from a dimension resource; the
        // other sides are zeroed.
        mToolbar.findViewById(R.id.toolbar_container).setPadding(0, 0, toolbarShrinkPadding, 0);

        // Orientation is checked only when this runs: landscape hides the toolbar and goes
        // fullscreen, and portrait restores both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getToolbar().setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void shareImage(String url) {
        try {
            // Any exception from share, such as a path the FileProvider does not cover, is logged
            // instead of crashing.
            share(url);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    private void share(String imageUrl) {
        Uri imageUri;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // A web URL that contains a slash is shared as a plain text link rather than as an image
        // stream.
        if (Patterns.WEB_URL.matcher(imageUrl).matches() && imageUrl.contains("/")) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, imageUrl);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
        } else if (imageUrl.startsWith(ImageDetailActivity.IMAGE_INTERNAL_TYPE)) {
            // path after the "internal:" prefix
            File imageFile = new File(imageUrl.substring(ImageDetailActivity.IMAGE_INTERNAL_TYPE.length()));
            // The authority's configured paths must cover the file, or getUriForFile throws and
            // shareImage logs the failure.
            imageUri = FileProvider.getUriForFile(
                    this,
                    SyrerioApp.getInstance().getFileProviderAuthority(),
                    imageFile);

            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
        } else {
            imageUri = Uri.parse("content://" + SyrerioApp.getInstance().getApplicationId() + "/" + imageUrl);

            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
        }
    }
}
