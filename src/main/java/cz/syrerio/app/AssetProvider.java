package cz.syrerio.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets as content://applicationId/asset, the address ThemedImageActivity shares an asset image under.
 */
public class AssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, so creation always reports success.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFd works only for assets stored uncompressed in the APK; for others it throws,
            // and the caller gets a FileNotFoundException.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // openAssetFile may only throw FileNotFoundException, so any other IO failure is
            // rethrown as one carrying the URI.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
