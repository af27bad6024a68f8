/*
 * Fills a text template with values looked up through an IValueByXmlAttributeNameSelector.
 * Placeholders are {name} or {name.sub}, and a placeholder inside [ ... ] makes the whole
 * bracketed section optional, dropped when its value is null or blank. Both public methods expand
 * the optional sections first and then the plain placeholders, sharing one
 * XmlValueBaseFormaterCounter across the two passes. Finally they turn the literal two characters
 * backslash and n into real line breaks.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlValueBaseFormater {
    private static final Pattern variablePattern = Pattern.compile("\\{[\\w\\.]*\\}");//finds {schluessel} or {schluessel.xyz}
    /**
     * The lazy .*? lets a section cross a line break only directly after the opening bracket or
     * directly after the placeholder. Group 1 is the whole section and group 2 its first
     * placeholder.
     */
    private static final Pattern nullableVariablePattern = Pattern.compile("(\\[\n?.*?(\\{[\\w\\.]*\\})\n?.*?\\])");//finds [text{schluessel}text]

    /**
     * One placeholder anywhere is enough; brackets without a placeholder do not count.
     */
    public static boolean containsAnyVariable(String format) {
        return variablePattern.matcher(format).find();
    }

    /**
     * Example: "Ref: {id}[ / {note}]" with id 42 and note null gives "Ref: 42". The first pass
     * removes "[ / {note}]" and the second replaces {id}. With note "x" the first pass leaves " /
     * x" instead, giving "Ref: 42 / x".
     */
    public static String format(
            IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector,
            String format,
            Context ctx
    ) {
        final XmlValueBaseFormaterCounter counter = new XmlValueBaseFormaterCounter();
        final String nullableReplacedFormat = insertNullableValues(valueByXmlAttributeNameSelector, format, ctx, counter);
        final String unnullableReplacedFormat = insertVariableValues(valueByXmlAttributeNameSelector, nullableReplacedFormat, ctx, counter);
        // The conversion runs after substitution, so an escaped backslash-n inside a looked-up
        // value also becomes a line break.
        return unnullableReplacedFormat != null ? unnullableReplacedFormat.replace("\\n", "\n") : null;
    }

    /**
     * Expands the template like format, but returns "" when the counter saw no non-empty value
     * (null, "", "0", Integer 0 and Double 0.0 count as empty). So a template whose data is all
     * missing, or one with no placeholders at all, yields nothing instead of its literal text.
     */
    public static String formatOnlyOnValue(
            IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector,
            String format,
            ContextWrapper ctx
    ) {
        final XmlValueBaseFormaterCounter counter = new XmlValueBaseFormaterCounter();
        final String nullableReplacedFormat = insertNullableValues(valueByXmlAttributeNameSelector, format, ctx, counter);
        final String value = insertVariableValues(valueByXmlAttributeNameSelector, nullableReplacedFormat, ctx, counter);

        if (counter.getNrOfNonNullValues() == 0) {
            LogEx.v("all values are null or 0 => return empty String");
            return "";
        }

        return value != null ? value.replace("\\n", "\n") : null;
    }

    private static Object getVariableValue(
            IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector,
            String variablen,
            Context ctx
    ) {
        // Strips every brace, so "{stop.city}" reaches the selector as "stop.city". Dotted names
        // are resolved by the selector, not here.
        String variablenName = variablen.replace("{", "").replace("}", "");
        return valueByXmlAttributeNameSelector.getValueByXmlAttributeName(variablenName, ctx);
    }

    /**
     * interprets [Text]
     */
    private static String insertNullableValues(
            IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector,
            String format,
            Context ctx,
            XmlValueBaseFormaterCounter counter
    ) {
        Matcher m = nullableVariablePattern.matcher(format);
        // The matcher keeps scanning the template as it was passed in, not the updated string, so
        // every section in it is visited, including repeated ones. Each visit looks up the value
        // again and feeds it to the counter.
        while (m.find()) {
            String ganzeNullableVariable = m.group(1);//inklusive Klammern
            String variablen = m.group(2);//Variable inklusive Klammern
            final Object variable = getVariableValue(valueByXmlAttributeNameSelector, variablen, ctx);
            counter.checkValue(variable);
            // A value whose trimmed text is empty drops the section, just as null does.
            if (variable != null && !variable.toString().trim().equals("")) {
                String formatClean = ganzeNullableVariable.replace("[", "").replace("]", "");
                // The brackets are removed first. The placeholder is then replaced throughout the
                // template, which also fills copies of it outside the section before the second
                // pass runs.
                format = format.replace(ganzeNullableVariable, formatClean).replace(variablen, variable.toString());
            } else {
                format = format.replace(ganzeNullableVariable, "");
            }
        }
        return format;
    }

    /**
     * interprets {Text} or {Text1.Text1}
     */
    private static String insertVariableValues(
            IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector,
            String format,
            Context ctx,
            XmlValueBaseFormaterCounter counter
    ) {
        Matcher m = variablePattern.matcher(format);
        // This pass scans the output of the first pass. A null value becomes empty text, and each
        // replace covers every copy of that placeholder.
        while (m.find()) {
            String variablen = m.group();
            final Object variable = getVariableValue(valueByXmlAttributeNameSelector, variablen, ctx);
            counter.checkValue(variable);
            format = format.replace(variablen, variable == null ? "" : variable.toString());
        }
        return format;
    }


}
