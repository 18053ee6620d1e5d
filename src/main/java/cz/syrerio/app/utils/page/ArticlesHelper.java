package cz.syrerio.app.utils.page;

import android.content.Context;

import cz.syrerio.app.service.model.appdata.Article;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.service.model.appdata.interfaces.ArticleContent;

import java.util.ArrayList;

/**
 * Helper methods for articles and their contents.
 */
public class ArticlesHelper {

    /**
     * Returns the article with the given id.
     *
     * @param articles List of articles
     * @param id       Id of the article
     * @return the article or null when it is not in the list
     */
    public static Article getArticle(ArrayList<Article> articles, int id) {
        for (Article article : articles) {
            if (article.getId() == id) {
                return article;
            }
        }
        return null;
    }

    /**
     * Returns the contents (texts, images, videos, programs) which belong to the article.
     *
     * @param contents  List of contents of the section
     * @param articleId Id of the article
     * @return contents of the article
     */
    public static <T extends ArticleContent> ArrayList<T> getArticleContents(ArrayList<T> contents, int articleId) {
        ArrayList<T> articleContents = new ArrayList<>();
        for (T content : contents) {
            if (content.getArticleId() == articleId) {
                articleContents.add(content);
            }
        }
        return articleContents;
    }

    /**
     * Returns the description of the article: the content of its first text.
     *
     * @param texts     List of texts of the section
     * @param articleId Id of the article
     * @return the description or null when the article has no text
     */
    public static String getArticleDescription(ArrayList<Text> texts, int articleId) {
        for (Text text : texts) {
            if (text.getArticleId() == articleId) {
                return text.getContent();
            }
        }
        return null;
    }

    /**
     * Returns the path of the article's image (its first image or the default image) in the files dir.
     *
     * @param context      Context
     * @param images       List of images of the section
     * @param defaultImage Image used when the article has none
     * @param articleId    Id of the article
     * @return path of the image for Picasso
     */
    public static String getArticleImage(Context context, ArrayList<Image> images, String defaultImage, int articleId) {
        String image = defaultImage;
        for (Image articleImage : images) {
            if (articleImage.getArticleId() == articleId) {
                image = articleImage.getContent();
                break;
            }
        }
        return "file://" + context.getFilesDir() + "/" + image;
    }

}
