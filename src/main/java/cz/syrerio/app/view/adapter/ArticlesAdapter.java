/*
 * Builds the list rows for articles. Each row shows the article name and, depending on the image
 * setting passed in, a plain-text description, a thumbnail loaded with Picasso, or only the title.
 * Descriptions and image paths are looked up by article id in the text and image lists through
 * ArticlesHelper, and all text uses the theme's content text color. Each position reports its own
 * view type, so a row handed back as convertView was last bound at that same position.
 */
package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Article;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.DimensionsUtils;
import cz.syrerio.app.utils.page.ArticlesHelper;

import java.util.ArrayList;

/**
 * Adapter for articles in Articles Fragment
 */
public class ArticlesAdapter extends ArrayAdapter<Article> {

    /**
     * Same list handed to the ArrayAdapter superclass; here only its size is read, to count view
     * types.
     */
    private final ArrayList<Article> mArticles;
    private final ArrayList<Text> mTexts;
    private final ArrayList<Image> mImages;
    /**
     * Layout mode: 1 hides images, 2 shows the image with at most two title lines, 3 shows only
     * the title, and any other value shows the image, a one-line title and the description.
     */
    private final int mHideImages;
    private final String mDefaultArticleImage;
    private final Theme mTheme;

    public ArticlesAdapter(Context context, ArrayList<Article> articles, ArrayList<Text> texts,
            ArrayList<Image> images, int hideImages, String defaultArticleImage, Theme theme) {
        super(context, 0, articles);
        mArticles = articles;
        mTexts = texts;
        mImages = images;
        mHideImages = hideImages;
        mDefaultArticleImage = defaultArticleImage;
        mTheme = theme;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article article = getItem(position);
        final ViewHolder viewHolder;
        View rowView;

        // A new row is inflated and its child views are cached in a ViewHolder stored as the row
        // tag, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.item_article, parent, false);

            viewHolder.articleCardImage = rowView.findViewById(R.id.item_article_card_image);
            viewHolder.articleImage = rowView.findViewById(R.id.item_article_image);
            viewHolder.articleTitle = rowView.findViewById(R.id.item_article_title);
            viewHolder.articleDescription = rowView.findViewById(R.id.item_article_description);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (article != null) {

            final boolean isProgram = article.getType().equals("program");
            final boolean isMyProgram = article.getType().equals("myProgram");

            viewHolder.articleTitle.setText(article.getName());
            // Set adapter text color
            viewHolder.articleTitle.setTextColor(ColorUtils.parseColor(mTheme.getContentTextColor()));

            // Get article description, set TextView visibility and text
            String articleDescription = ArticlesHelper.getArticleDescription(mTexts, article.getId());
            // Articles of type "program" or "myProgram" never show a description, even when a text
            // exists for their id.
            if (articleDescription == null || isProgram || isMyProgram) {
                viewHolder.articleDescription.setVisibility(View.GONE);
            } else {
                viewHolder.articleDescription.setVisibility(View.VISIBLE);

                // Remove new line and replace two lines with one line
                articleDescription = articleDescription.replaceAll("\r\n", "").trim();
                // Html.fromHtml turns the markup into plain text, then each pair of line breaks
                // collapses to one; because matches don't overlap, a run of three breaks becomes
                // two.
                articleDescription = Html.fromHtml(articleDescription).toString().replaceAll("\n\n", "\n");

                viewHolder.articleDescription.setText(articleDescription);
            }
            // Set adapter text color
            viewHolder.articleDescription.setTextColor(ColorUtils.parseColor(mTheme.getContentTextColor()));

            // Set layout depending on hideImages setting
            if (mHideImages == 1) {
                // Mode 1 hides the image card. The title gets 6 dp of vertical padding only when
                // no description text was found. The check is on the looked-up text, not on
                // visibility, so a program article that has text keeps zero padding.
                viewHolder.articleCardImage.setVisibility(View.GONE);
                // If there is no description, add some padding to make layout nicer
                if (articleDescription == null) {
                    viewHolder.articleTitle.setPadding(0, DimensionsUtils.pxFromDp(getContext(), 6),
                            0, DimensionsUtils.pxFromDp(getContext(), 6));
                } else {
                    viewHolder.articleTitle.setPadding(0, 0, 0, 0);
                }
            } else if (mHideImages == 2) {
                // Mode 2 loads the thumbnail and hides the description that may have been made
                // visible above.
                viewHolder.articleTitle.setMaxLines(2);
                // Show image
                viewHolder.articleCardImage.setVisibility(View.VISIBLE);
                // Load the image
                String imagePath = ArticlesHelper.getArticleImage(getContext(), mImages, mDefaultArticleImage, article.getId());
                // fit() decodes to the ImageView's measured size and centerCrop() fills it,
                // cropping the overflow.
                Picasso.get()
                        .load(imagePath)
                        .fit()
                        .centerCrop()
                        .into(viewHolder.articleImage);
                // Hide description
                viewHolder.articleDescription.setVisibility(View.GONE);
            } else if (mHideImages == 3) {
                // Mode 3 shows the title alone, padded by 6 dp above and below, with image and
                // description both hidden.
                viewHolder.articleTitle.setMaxLines(2);
                viewHolder.articleTitle.setPadding(0, DimensionsUtils.pxFromDp(getContext(), 6),
                        0, DimensionsUtils.pxFromDp(getContext(), 6));
                // Hide image
                viewHolder.articleCardImage.setVisibility(View.GONE);
                // Hide description
                viewHolder.articleDescription.setVisibility(View.GONE);
            } else {
                // The default mode keeps the description visibility chosen above and limits the
                // title to one line beside the thumbnail.
                viewHolder.articleTitle.setMaxLines(1);
                // Show image
                viewHolder.articleCardImage.setVisibility(View.VISIBLE);
                // Load the image
                String imagePath = ArticlesHelper.getArticleImage(getContext(), mImages, mDefaultArticleImage, article.getId());
                Picasso.get()
                        .load(imagePath)
                        .fit()
                        .centerCrop()
                        .into(viewHolder.articleImage);
            }
        }

        return rowView;
    }

    private static class ViewHolder {

        CardView articleCardImage;
        ImageView articleImage;
        TextView articleTitle;
        TextView articleDescription;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an empty list still reports 1; otherwise there
        // is one type per article, matching getItemViewType.
        return mArticles.size() != 0 ? mArticles.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the type means convertView only ever comes from a row bound at
        // this same position.
        return position;
    }

}
