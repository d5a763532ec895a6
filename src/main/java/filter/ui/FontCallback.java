package filter.ui;

import fontload.FontResult;

/**
 * Told the result of a font request.
 */
public interface FontCallback {
    void onFontRetrieved(FontResult fontResult);
}
