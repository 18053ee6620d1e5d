/*
 * Holds one photo report's values, which are set once in the constructor and afterwards only read:
 * the photo, capture time, location, address and the user's description. PhotoReporterActivity may
 * pass a null location and the placeholder address when its search found nothing.
 */
package cz.syrerio.app.photoreporter.model;

import android.graphics.Bitmap;
import android.location.Location;

import java.util.Date;

public class Report {

    private Bitmap mBitmap;
    private Location mLocation;
    private Date mDate;
    private String mAddress;
    private String mDescription;

    public Report(Bitmap bitmap, Location location, Date date, String address, String description) {
        this.mBitmap = bitmap;
        this.mLocation = location;
        this.mDate = date;
        this.mAddress = address;
        this.mDescription = description;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Location getLocation() {
        return mLocation;
    }

    public Date getDate() {
        return mDate;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDescription() {
        return mDescription;
    }
}
