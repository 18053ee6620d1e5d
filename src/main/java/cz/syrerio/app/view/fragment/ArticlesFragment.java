/*
 * Shows one articles section: a section-level image, a section-level HTML text rendered in a
 * WebView, and a list of visible articles sorted by their order value. Section-level content is
 * the image or text whose article id is 0 and whose section id matches the current section.
 * Tapping the image opens ImageDetailActivity. Tapping a list row either opens a link or builds a
 * new Section from the article's texts, images, videos and programs and opens it in
 * ArticlePageActivity. An article id passed through newInstance opens that article as soon as the
 * fragment is first created.
 */
package cz.syrerio.app.view.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.ArticlesTextParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Article;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.service.model.appdata.Video;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.DimensionsUtils;
import cz.syrerio.app.utils.page.ArticlesHelper;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.adapter.ArticlesAdapter;
import cz.syrerio.app.view.fragment.base.BaseFragment;
import cz.syrerio.app.view.view.NonScrollListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment responsible for showing articles section's page. Each section has one page, where can be
 * text, image, and list of articles.
 */
public class ArticlesFragment extends BaseFragment {

    /**
     * Argument key for an article to open on creation; onCreate treats -1 as no article to open.
     */
    private static final String ARG_ARTICLE_ID = "article_id";
    /**
     * Image path handed to ArticlesAdapter for the list rows. It is read only in setPages, which
     * runs from onCreateView, so setDefaultArticleImage must be called before the view is created
     * to have any effect.
     */
    private String mDefaultArticleImage;

    public ArticlesFragment() {
        // Required empty public constructor.
    }

    /**
     * Starts from the bundle that getArguments(section, theme) builds and adds the article id, so
     * callers pass -1 when no article should open.
     */
    public static ArticlesFragment newInstance(Section section, Theme theme, int articleId) {
        ArticlesFragment fragment = new ArticlesFragment();
        Bundle args = getArguments(section, theme);
        args.putInt(ARG_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a restored fragment has shown its article already
        if (getArguments() != null && savedInstanceState == null) {
            int articleId = getArguments().getInt(ARG_ARTICLE_ID);
            if (articleId != -1) {
                // Searches only the visible articles that getArticles returns, so a hidden article
                // is not opened from here.
                Article article = ArticlesHelper.getArticle(getArticles(), articleId);
                if (article != null) {
                    showArticle(article);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_articles, container, false);
        setHeader(fragmentView);
        ImageView imageView = fragmentView.findViewById(R.id.articles_image);
        WebView textView = fragmentView.findViewById(R.id.articles_text);
        NonScrollListView pagesView = fragmentView.findViewById(R.id.articles_pages);

        // File access lets the parsed HTML reference files under the base URL set in setText,
        // which points at the app's files directory. Access from file URLs to other files or to
        // other origins stays off, and JavaScript is on for the parsed content.
        textView.getSettings().setAllowFileAccess(true);
        textView.getSettings().setAllowFileAccessFromFileURLs(false);
        textView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        textView.getSettings().setJavaScriptEnabled(true);

        setImage(imageView);
        setText(textView);
        setPages(pagesView);
        return fragmentView;
    }

    @Override
    protected int getContentResId() {
        return R.id.articles_content;
    }

    /**
     * Set default image used in the list of articles.
     * @param image Image path.
     */
    public void setDefaultArticleImage(String image) {
        mDefaultArticleImage = image;
    }

    /**
     * Picks the section-level image; when several images match, the last one in the list wins.
     * Example: section 5 with images (article 0, section 5, a.png) and (article 2, section 5,
     * b.png) gives a.png. With no match the view is hidden.
     */
    private void setImage(ImageView imageView) {
        int sectionId = getSection().getId();
        String imagePath = null;

        for (Image image : getSection().getImages()) {
            if(image.getArticleId() == 0 && image.getSectionId() == sectionId) {
                imagePath = image.getContent();
            }
        }

        if (imagePath == null) {
            imageView.setVisibility(View.GONE);
        }

        if (getContext() != null) {
            String path = getContext().getFilesDir() + "/" + imagePath;
            imageView.setImageDrawable(Drawable.createFromPath(path));

            imageView.setOnClickListener(view -> {
                startImageDetailActivity("file://" + path);
            });
        }

    }

    /**
     * Uses the same section-level rule as setImage, where the last match wins, and skips null
     * entries. The text is wrapped in a one-element list because ArticlesTextParser takes a list
     * together with the theme.
     */
    private void setText(WebView textView) {
        int sectionId = getSection().getId();
        Text text = null;

        for (Text t : getSection().getTexts()) {
            if (t != null && t.getArticleId() == 0 && t.getSectionId() == sectionId) {
                text = t;
            }
        }

        if (text != null && (text.getContent() != null)) {
            ArrayList<Text> texts = new ArrayList<>(Collections.singletonList(text));
            String parsedText = new ArticlesTextParser(getTheme(), texts).parse();

            String baseUrl = null;
            if (getContext() != null) {
                // The base URL makes relative references in the HTML resolve inside the files
                // directory; it stays null when the fragment has no context.
                baseUrl = "file://" + getContext().getFilesDir().getAbsolutePath() + "/";
            }

            textView.loadDataWithBaseURL(baseUrl, parsedText, "text/html", "utf-8", "");

        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setPages(NonScrollListView pagesView) {

        // Row dividers use the theme's content text colour and are half a density-independent
        // pixel high.
        Drawable divider = new ColorDrawable(ColorUtils.parseColor(getTheme().getContentTextColor()));
        pagesView.setDivider(divider);
        pagesView.setDividerHeight(DimensionsUtils.pxFromDp(getContext(), 0.5f));

        if (getContext() != null) {

            ArticlesAdapter adapter =
                    new ArticlesAdapter(getContext(), getArticles(),
                            getSection().getTexts(), getSection().getImages(),
                            getSection().getHideImages(), mDefaultArticleImage, getTheme());
            pagesView.setAdapter(adapter);

            // Rows of type link open their link; every other type opens as its own article page.
            pagesView.setOnItemClickListener((adapterView, view, i, l) -> {
                Article article = adapter.getItem(i);

                if (article != null) {
                    if (article.getType().equals("link")) {
                        openLink(article.getLink());
                    } else {
                        // Build and call new activity.
                        showArticle(article);
                    }
                }
            });

        }
    }

    /**
     * Collects what ArticlesHelper.getArticleContents returns for the article from the section's
     * texts, images, videos and programs. It wraps them with the article into a fresh Section that
     * keeps the parent's header and advertisement settings, then opens it.
     */
    private void showArticle(Article article) {
        ArrayList<Text> articleTexts =
                ArticlesHelper.getArticleContents(getSection().getTexts(), article.getId());
        ArrayList<Image> articleImages =
                ArticlesHelper.getArticleContents(getSection().getImages(), article.getId());
        ArrayList<Video> articleVideos =
                ArticlesHelper.getArticleContents(getSection().getVideos(), article.getId());
        // Own programs are linked by the article's custom id.
        int programId = article.getType().equals("myProgram") ?
                article.getCustomId() : article.getId();
        ArrayList<Program> articlePrograms =
                ArticlesHelper.getArticleContents(getSection().getPrograms(), programId);
        Section newSection = new Section(article, getSection().getShowHeader(), articleTexts,
                articleImages, articleVideos, articlePrograms, getSection().getAdvertisement());
        startArticlePageActivity(newSection);
    }

    /**
     * Start ImageDetailActivity.
     * @param imagePath Path to image.
     */
    private void startImageDetailActivity(String imagePath) {
        // The theme and the image path travel as the extras theme and image. The fade animation is
        // applied only while the fragment is attached to an activity.
        Intent intent = new Intent(getContext(), ImageDetailActivity.class);
        intent.putExtra("theme", getTheme());
        intent.putExtra("image", imagePath);
        startActivity(intent);

        if(getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Same pattern as startImageDetailActivity, with the built section in the extra named section
     * and a faster fade.
     */
    private void startArticlePageActivity(Section section) {
        Intent intent = new Intent(getContext(), ArticlePageActivity.class);
        intent.putExtra("theme", getTheme());
        intent.putExtra("section", section);
        startActivity(intent);

        if(getActivity() != null)
            getActivity().overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    /**
     * Sorts the list from getSection().getArticles() by ascending order value, then copies only
     * the visible articles into a new list. Example: orders 3, 1 and 2, with the order-2 article
     * hidden, give [order 1, order 3].
     */
    private ArrayList<Article> getArticles() {
        ArrayList<Article> combinedArticles = getSection().getArticles();
        Collections.sort(combinedArticles, (a1, a2) -> Integer.compare(a1.getOrder(), a2.getOrder()));

        ArrayList<Article> articles = new ArrayList<>();
        for (Article article : combinedArticles) {
            if (article.getVisibility()) {
                articles.add(article);
            }
        }
        return articles;
    }

}
