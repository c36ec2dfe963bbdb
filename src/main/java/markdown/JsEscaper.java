/*
 * Prepares markdown text for embedding in JavaScript: prepareText first rewrites image link paths,
 * then escapes the result with ECMAScript rules. If either step fails, the error is logged and the
 * text from before that step is carried forward instead of an exception.
 */
package markdown;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StorageFolders;

import org.apache.commons.text.StringEscapeUtils;

import app.log.Logger;

public class JsEscaper {
    //match image links into the gallery or assets folder; only the folder's first letter ignores case
    private static final Pattern galleryPattern = Pattern.compile("!\\[(.*?)\\]\\((/((?i)g)allery/)(.+?)\\)", Pattern.MULTILINE);
    private static final Pattern assetsPattern = Pattern.compile("!\\[(.*?)\\]\\((/((?i)a)ssets/)(.+?)\\)", Pattern.MULTILINE);

    public static String prepareText(String str) {
        try {
            str = rewriteImagePaths(str);
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            str = StringEscapeUtils.escapeEcmaScript(str);
            Logger.debug("MarkdownHelper",  "escaped text is " + str);
        } catch (Exception e) {
            Logger.error(e);
        }

        return str;
    }

    public static String rewriteImagePaths(String text) {
        StringBuilder sb = new StringBuilder(text);
        Matcher galleryMatcher = galleryPattern.matcher(sb);
        while (galleryMatcher.find()) {
            MatchResult mr = galleryMatcher.toMatchResult();
            // Group 2 is the leading folder segment, so ![cat](/gallery/cat.png) becomes
            // ![cat](/Assets/cat.png), which no longer matches this pattern and so ends the loop;
            // the reset rescans because the buffer's length changed.
            sb.replace(mr.start(2), mr.end(2), "/Assets/");
            //reset matcher region and index
            galleryMatcher.reset(sb);
        }
        Matcher assetsMatcher = assetsPattern.matcher(sb);
        while (assetsMatcher.find()) {
            MatchResult mr = assetsMatcher.toMatchResult();
            // Puts the root folder ahead of /Assets/ inside the parentheses, so the gallery link
            // above ends up with the root folder in front of its /Assets/ path.
            sb.insert(mr.start(2), StorageFolders.getRootFolder());
            //reset matcher region and index
            assetsMatcher.reset(sb);
        }

        return sb.toString();
    }
}
