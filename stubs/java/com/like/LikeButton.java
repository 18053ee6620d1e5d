// Stand-in for the library LikeButton (com.like), which no registry here serves. Written from the app's callers
// (ProgramAdapter): an icon (@id/icon in layout likeview) that a click toggles between liked and not liked.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LikeButton extends FrameLayout implements View.OnClickListener {

    private ImageView mIcon;
    private boolean mLiked;
    private OnLikeListener mOnLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.likeview, this, true);
        mIcon = findViewById(R.id.icon);
        setOnClickListener(this);
        updateIcon();
    }

    public void setIcon(IconType iconType) {
        // Star is the only icon type
        updateIcon();
    }

    public void setExplodingDotColorsInt(int primaryColor, int secondaryColor) {
        // the stand-in draws no exploding dots
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        updateIcon();
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        mOnLikeListener = onLikeListener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!mLiked);
        if (mOnLikeListener != null) {
            if (mLiked) {
                mOnLikeListener.liked(this);
            } else {
                mOnLikeListener.unLiked(this);
            }
        }
    }

    private void updateIcon() {
        mIcon.setImageResource(mLiked ? R.drawable.like_star_on : R.drawable.like_star_off);
    }
}
