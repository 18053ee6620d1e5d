package cz.syrerio.app.view.form;

/**
 * Shared by text and non-text form views so they can be checked, collected and reset alike.
 */
public interface IFormView {

    /**
     * Return form data as simple HTML text
     *
     * @return Body.
     */
    String getFormText();

    /**
     * Return field name.
     *
     * @return Field name.
     */
    String getName();

    /**
     * Check if field is empty or not.
     *
     * @return True if empty.
     */
    boolean isEmpty();

    /**
     * Is field required or not?
     *
     * @return True if required.
     */
    boolean isRequired();

    /**
     * Reset field.
     */
    void reset();
}
