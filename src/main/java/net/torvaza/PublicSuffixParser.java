/*
 * Parses a serialized trie of reversed domain labels into an immutable map from domain to
 * PublicSuffixType. parse calls parseLabels on each top-level node in turn, and each call returns
 * how many characters it consumed. parseLabels keeps the path in labels, newest label first, and
 * joins them with no separator to form the domain. The characters '!', '?', ':' and ',' end a
 * label and add an entry typed by that character. '&' ends a label without an entry. '?' and ','
 * also mark a node that has no children.
 */
package net.torvaza;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.List;

@GwtCompatible
public final class PublicSuffixParser {

	public static ImmutableMap<String, PublicSuffixType> parse(
			CharSequence contents) {
		ImmutableMap.Builder<String, PublicSuffixType> builder=ImmutableMap
				.builder();

		for (int i=0, length=contents.length(); i < length;) {
			i+=parseLabels(Lists.newLinkedList(), contents, i, builder);
		}

		return builder.build();
	}

	public static CharSequence reverse2(CharSequence sequence) {
		return new StringBuilder(sequence).reverse();
	}

	public static final Joiner joiner=Joiner.on("");

	public static int parseLabels(List<CharSequence> labels, CharSequence contents,
			int start,
			ImmutableMap.Builder<String, PublicSuffixType> builder) {
		int delimiterOffset, end;
		char delimiter='\0';

		for (delimiterOffset=start, end=contents.length(); delimiterOffset < end; delimiterOffset++) {
			delimiter=contents.charAt(delimiterOffset);
			if (delimiter == '&' || delimiter == '?' || delimiter == '!'
					|| delimiter == ':' || delimiter == ',') {
				break;
			}
		}

		labels.add(0, reverse2(contents.subSequence(start, delimiterOffset)));
		if (delimiter == '!' || delimiter == '?' || delimiter == ':'
				|| delimiter == ',') {
			String domain=joiner.join(labels);

			if (domain.length() > 0) {
				builder.put(domain, PublicSuffixType.fromCode(delimiter));
			}
		}

		delimiterOffset++; // move off of the delimiter

		if (delimiter != '?' && delimiter != ',') {
			while (delimiterOffset < end) {
				delimiterOffset+=parseLabels(labels, contents, delimiterOffset,
						builder);
				// After each child, a '?' or ',' closes this node's child list. For example,
				// "ku:.oc,?" yields "uk" and then "co.uk", and the final '?' is consumed here.
				if (contents.charAt(delimiterOffset) == '?'
						|| contents.charAt(delimiterOffset) == ',') {
					delimiterOffset++;
					break;
				}
			}
		}

		labels.remove(0);
		return (delimiterOffset - start);
	}
}
