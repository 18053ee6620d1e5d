package cz.syrerio.app.parser;

public interface IParser {

    /**
     * Builds the HTML page the web view loads.
     *
     * @return parsed HTML
     */
    String parse();

}
