/*
 * Stand-in for the decoding framework's ASN.1 search (not the real library): a depth-first search
 * through an ASN.1 value tree, below the given root, in the order of the values (the components of
 * a SEQUENCE, the chosen element of a CHOICE, the elements of a SEQUENCE OF).
 *
 * A value matches a name when its element name (its component name, or the name of the chosen
 * element it is) or its type name equals the name; '-' and '_' count as the same character, so
 * "drb_Identity" finds "drb-Identity". Elements of a SEQUENCE OF have no element name of their own.
 * Other name forms:
 * - "elementName TypeName": both must match, e.g. "value PagingCause".
 * - "outer.inner" or "outer:inner": the values matching inner below each value matching outer,
 *   e.g. "eNB-ID.macroENB_ID". When outer is the type name of a CHOICE whose chosen element is
 *   inner, the CHOICE itself is the result, e.g. "InitialUE-Identity.imsi".
 * The regex search matches the whole element name or type name against the pattern.
 */
package com.ericsson.jango.protocol.common.asn1;

import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

public final class ObjectiveSearcher {

    private ObjectiveSearcher() {
    }

    /** The first value matching the name, or null; typed as the caller expects it (a wrong type fails there). */
    @SuppressWarnings("unchecked")
    public static <T extends Asn1Type> T getField(String name, Asn1Type root) {
        List<Asn1Type> found = getFields(name, root);
        return found.isEmpty() ? null : (T) found.get(0);
    }

    public static boolean hasField(String name, Asn1Type root) {
        return !getFields(name, root).isEmpty();
    }

    /** Every value matching the name, in depth-first order. */
    public static List<Asn1Type> getFields(String name, Asn1Type root) {
        List<Asn1Type> result = new ArrayList<>();
        int separator = firstSeparator(name);
        if (separator < 0) {
            for (ObjectiveSearchResult found : search(root, (elementName, value) -> match(name, elementName, value))) {
                result.add(found.getAsn1Type());
            }
            return result;
        }
        String outer = name.substring(0, separator);
        String inner = name.substring(separator + 1);
        for (Asn1Type value : getFields(outer, root)) {
            if (value instanceof Asn1Choice && sameName(value.getAsn1TypeName(), outer)
                    && sameName(((Asn1Choice) value).getElemName(), inner)) {
                result.add(value);
            } else {
                result.addAll(getFields(inner, value));
            }
        }
        return result;
    }

    /** Every value whose whole element name or type name matches the regular expression. */
    public static List<ObjectiveSearchResult> getFieldsRegex(String regex, Asn1Type root) {
        return getFieldsRegex(Pattern.compile(regex), root);
    }

    public static List<ObjectiveSearchResult> getFieldsRegex(Pattern pattern, Asn1Type root) {
        return search(root, (elementName, value) -> {
            if (elementName != null && pattern.matcher(elementName).matches()) {
                return elementName;
            }
            return pattern.matcher(value.getAsn1TypeName()).matches() ? value.getAsn1TypeName() : null;
        });
    }

    private static int firstSeparator(String name) {
        int dot = name.indexOf('.');
        int colon = name.indexOf(':');
        return dot < 0 ? colon : colon < 0 ? dot : Math.min(dot, colon);
    }

    /** The name that matched, or null. */
    private static String match(String name, String elementName, Asn1Type value) {
        int space = name.indexOf(' ');
        if (space > 0) {
            boolean both = sameName(elementName, name.substring(0, space))
                    && sameName(value.getAsn1TypeName(), name.substring(space + 1));
            return both ? elementName : null;
        }
        if (sameName(elementName, name)) {
            return elementName;
        }
        return sameName(value.getAsn1TypeName(), name) ? value.getAsn1TypeName() : null;
    }

    private static boolean sameName(String actual, String wanted) {
        return actual != null && actual.replace('_', '-').equals(wanted.replace('_', '-'));
    }

    /**
     * Walks the values below root depth first; matcher gives the matched name of a value (given
     * its element name, null for a SEQUENCE OF element) or null when it does not match.
     */
    private static List<ObjectiveSearchResult> search(Asn1Type root, BiFunction<String, Asn1Type, String> matcher) {
        List<ObjectiveSearchResult> result = new ArrayList<>();
        walk(root, matcher, result);
        return result;
    }

    private static void walk(Asn1Type value, BiFunction<String, Asn1Type, String> matcher, List<ObjectiveSearchResult> result) {
        if (value instanceof Asn1Seq) {
            Asn1Seq seq = (Asn1Seq) value;
            for (int i = 0; i < seq.getElementCount(); i++) {
                Object component = seq.getElementValue(i);
                if (component instanceof Asn1Type) {
                    visit(seq.getElementName(i), (Asn1Type) component, matcher, result);
                }
            }
        } else if (value instanceof Asn1Choice) {
            Asn1Choice choice = (Asn1Choice) value;
            if (choice.getElement() != null) {
                visit(choice.getElemName(), choice.getElement(), matcher, result);
            }
        } else if (value instanceof Asn1SeqOf) {
            for (Asn1Type element : ((Asn1SeqOf) value).getElementValues()) {
                if (element != null) {
                    visit(null, element, matcher, result);
                }
            }
        }
    }

    private static void visit(String elementName, Asn1Type value, BiFunction<String, Asn1Type, String> matcher,
            List<ObjectiveSearchResult> result) {
        String matched = matcher.apply(elementName, value);
        if (matched != null) {
            result.add(new ObjectiveSearchResult(matched, value));
        }
        walk(value, matcher, result);
    }
}
