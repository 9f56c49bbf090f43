/*
 * Tracks sequence numbers per producer, and optionally per duId, each in its own
 * SequenceNumberChecker, and reports the gaps as warning text. addSequenceNumber and
 * addUnfreezeTrace feed checkers that are created on demand. Both format methods walk every
 * checker, write warnings and add the number of lost values to a running total kept in
 * IDataStorage. clearLostSequenceNumbers drops all checkers, so later numbers start from empty
 * checkers.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.lte.analyze.SequenceNumberChecker;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SequenceNumberManager {

	/**
	 * Keyed by the text from buildKey; the TreeMap orders the warnings by that string, so "EMCA
	 * 10" comes before "EMCA 2".
	 */
	private final Map<String, SequenceNumberChecker> sequenceNumberCheckers = new TreeMap<>();
	private static final int MAX_SEQUENCE_GROUPS = 50;
	public static final String LOST_SEQUENCE_NUMBERS = "lostSequenceNumbers";
	public static final String NO_LOST_SEQUENCE_NUMBERS = "noLostSequenceNumbers";

	public void addSequenceNumber(final Integer duId, final int producerId, final int sequenceNumber) {
		final SequenceNumberChecker sequenceNumberChecker = getSequenceNumberChecker(duId, producerId);
		sequenceNumberChecker.addSequenceNumber(sequenceNumber);
	}

	public void formatLostSequenceNumbers(final IDataStorage storage, final StringBuilder stringBuilder) {
		int newLostCount = 0;
		for (final Map.Entry<String, SequenceNumberChecker> entry : sequenceNumberCheckers.entrySet()) {
			final SequenceNumberChecker sequenceNumberChecker = sequenceNumberCheckers.get(entry.getKey());
			final List<Integer> lostSequenceNumbers = sequenceNumberChecker.getLostSequenceNumbers();
			if (!lostSequenceNumbers.isEmpty()) {
				// A line separator goes before every warning, including the first, so the output
				// starts on a new line after whatever the builder already holds.
				stringBuilder.append(System.getProperty("line.separator"));
				formatSequenceNumberWarning(entry.getKey(), lostSequenceNumbers, stringBuilder);
				newLostCount += lostSequenceNumbers.size();
			}
		}
		updateLostSequenceNumberCount(storage, newLostCount);
	}

	public void formatRemainingLostSequenceNumbers(final IDataStorage storage) {
		int noMissing = 0;
		final StringBuilder stringBuilder = new StringBuilder();
		for (final Map.Entry<String, SequenceNumberChecker> entry : sequenceNumberCheckers.entrySet()) {
			if (entry.getValue().hasMissingSequenceNumbers()) {
				final List<Integer> numbers = entry.getValue().getMissingSequenceNumbers();
				if (!numbers.isEmpty()) {
					// Unlike formatLostSequenceNumbers, the separator goes only between warnings,
					// because noMissing is still zero when the first warning is written.
					if (noMissing != 0) {
						stringBuilder.append(System.getProperty("line.separator"));
					}
					formatSequenceNumberWarning(entry.getKey(), numbers, stringBuilder);
					noMissing += numbers.size();
				}
			}
		}
		// The warning text is stored only when at least one warning exists, but the count below is
		// updated even when it adds zero.
		if (stringBuilder.length() > 0) {
			storage.setData(LOST_SEQUENCE_NUMBERS, stringBuilder.toString());
		}
		updateLostSequenceNumberCount(storage, noMissing);
	}

	public void clearLostSequenceNumbers() {
		sequenceNumberCheckers.clear();
	}

	public void addUnfreezeTrace(final Integer duId, final int producerId, final int sequenceNumber) {
		final SequenceNumberChecker checker = getSequenceNumberChecker(duId, producerId);
		checker.addUnfreezeTrace(sequenceNumber);
	}

	/**
	 * Adds to any count already stored, so totals accumulate across calls; when no count is stored
	 * yet, the new count is stored alone.
	 */
	private void updateLostSequenceNumberCount(final IDataStorage storage, final long noNewLost) {
		long noLost = 0;
		if (storage.containsData(NO_LOST_SEQUENCE_NUMBERS)) {
			noLost = storage.getData(NO_LOST_SEQUENCE_NUMBERS, Long.class);
		}
		noLost += noNewLost;
		storage.setData(NO_LOST_SEQUENCE_NUMBERS, noLost);
	}

	private void formatSequenceNumberWarning(final String key, final List<Integer> lostSequenceNumbers, final StringBuilder stringBuilder) {
		stringBuilder.append("WARNING: ");
		stringBuilder.append(lostSequenceNumbers.size());
		stringBuilder.append(" sequence numbers lost for ");
		stringBuilder.append(key);
		stringBuilder.append(". Sequence numbers lost: ");

		// Collapses runs into ranges: a range start is written at the first number, and a range
		// end is written at a break or at the last item. For example [1,2,3,7,8] gives "1-3, 7-8",
		// and [1,2,5] ends as "1-2, 5".
		int lastSeqNumber = -1;
		int numberOfSequenceGroups = 0;
		int index = 0;
		for (final int lostSequenceNumber : lostSequenceNumbers) {
			if (lastSeqNumber == -1) {
				stringBuilder.append(lostSequenceNumber);
			} else if (lostSequenceNumber != lastSeqNumber + 1) {
				stringBuilder.append("-");
				stringBuilder.append(lastSeqNumber);
				stringBuilder.append(", ");
				stringBuilder.append(lostSequenceNumber);
				numberOfSequenceGroups++;
			} else if (index == lostSequenceNumbers.size() - 1) {
				stringBuilder.append("-");
				stringBuilder.append(lostSequenceNumber);
			}
			// After 50 breaks the loop stops and appends " and N more", where N counts the numbers
			// after the current one, not the remaining groups.
			if (numberOfSequenceGroups == MAX_SEQUENCE_GROUPS) {
				stringBuilder.append(" and ");
				final int leftovers = (lostSequenceNumbers.size() - (index + 1));
				stringBuilder.append(leftovers);
				stringBuilder.append(" more");
				break;
			}
			lastSeqNumber = lostSequenceNumber;
			index++;
		}
	}

	private SequenceNumberChecker getSequenceNumberChecker(final Integer duId, final int producerId) {
		return sequenceNumberCheckers.computeIfAbsent(buildKey(duId, producerId), v -> new SequenceNumberChecker());
	}

	/**
	 * For example, producer 5 with duId 2 gives "EMCA 5 (duId 2)", and a null duId gives "EMCA 5".
	 */
	private String buildKey(final Integer duId, final int producerId) {
		if (Objects.nonNull(duId)) {
			return String.format("EMCA %s (duId %s)", producerId, duId);
		}

		return "EMCA " + producerId;
	}
}
