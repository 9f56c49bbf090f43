package com.ericsson.ltng.lte.analyze;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks a stream whose values run from 0 to SEQUENCE_NUMBER_MAX - 1 and records gaps as missing.
 * A gap is reported as lost only once it falls more than WRAP_THRESHOLD behind the next expected
 * number. Gaps that end just before an unfreeze trace are dropped.
 */
public class SequenceNumberChecker {

    /**
     * Exclusive upper bound, and numbers wrap to 0 here: 65535 is followed by 0.
     */
    public static final int SEQUENCE_NUMBER_MAX = 65536;

    /**
     * Jumps larger than this count as a wrap or a freeze rather than ordinary loss.
     */
    private static final int WRAP_THRESHOLD = 10000;

    private static final int UNFREEZE_MARGIN = 50;

    private final Sequence missingSequence = new Sequence();

    private final Set<Integer> missingSequenceNumbers = new HashSet<>();

    private int firstSeqNo = -1;

    private int nextSeqNo = 0;

    private boolean insideWindowReturn;

    private List<Integer> unfreezeSequenceNumbers = new ArrayList<>();

    /**
     * Unfreeze traces and insideWindowReturn are not reset here.
     */
    public void clear() {
        this.missingSequenceNumbers.clear();
        this.firstSeqNo = -1;
        this.nextSeqNo = 0;
        this.missingSequence.reset();
    }

    public void addSequenceNumber(int sequenceNumber) {
        //In case the message has been "unfrozen", lets remove it.
        if (unfreezeSequenceNumbers.contains(sequenceNumber)) {
            // The boxing matters, since remove(int) would remove by list index instead of by
            // value.
            unfreezeSequenceNumbers.remove(Integer.valueOf(sequenceNumber));
        }

        //First Sequence Number ever on this stream
        //In this case as we don't know the history or jumps between seq no.s we cannot really say for certain there's been any losses, so we (re)set
        if (this.firstSeqNo == -1) {
            this.firstSeqNo = sequenceNumber;
            increaseNextSequenceNumber(sequenceNumber);
        }
        //This is the next expected Sequence Number
        else if (sequenceNumber == this.nextSeqNo) {
            increaseNextSequenceNumber(sequenceNumber);
        }
        //Seq no is largerthan the next expected sequence number
        else if (sequenceNumber > this.nextSeqNo) {
            //If the threshold is surpassed, this can either be a "frozen" sequence number or this is a losts equence number from very long ago
            if ((sequenceNumber - this.nextSeqNo) > WRAP_THRESHOLD) {
                //We have just had a frozen period
                if (this.missingSequenceNumbers.isEmpty()) {
                    // nextSeqNo is left unchanged here, so later numbers are still compared
                    // against the old expected value.
                    addMissingSequenceNumbers(this.nextSeqNo, sequenceNumber);
                    this.firstSeqNo = sequenceNumber;
                } else {
                    this.missingSequenceNumbers.remove(sequenceNumber);
                }
            }
            //Gap within the threshold, record the skipped sequence numbers as missing
            else {
                addMissingSequenceNumbers(this.nextSeqNo, sequenceNumber);
                increaseNextSequenceNumber(sequenceNumber);
            }
        }
        //Sequence number is lower than what we expected
        else {
            int diff = this.nextSeqNo - sequenceNumber;

            //Lower seq no is more than threshold away than expected, it has already wrapped
            if (diff > WRAP_THRESHOLD) {
                //Lets treat the current missing sequence nnumbers as until the end
                addMissingSequenceNumbers(this.nextSeqNo, SEQUENCE_NUMBER_MAX);
                //And the new sequence number as all from 0.
                addMissingSequenceNumbers(0, sequenceNumber);
                increaseNextSequenceNumber(sequenceNumber);
            }
            //Lower Seq no within the threshold
            else {
                //A Sequence Number arriving that we didn't expect and thus haven't recorded
                if (this.missingSequenceNumbers.isEmpty()) {
                    // Example: firstSeqNo 100 and number 95 mark 96..99 as missing and move the
                    // start back to 95.
                    addMissingSequenceNumbers(sequenceNumber + 1, this.firstSeqNo);
                    this.firstSeqNo = sequenceNumber;
                } else {
                    this.missingSequenceNumbers.remove(sequenceNumber);
                }
            }
        }
    }

    public List<Integer> getLostSequenceNumbers() {
        List<Integer> lostSequenceNumbers = this.getLostSequenceNumbersInternal();
        if (unfreezeSequenceNumbers.isEmpty() || lostSequenceNumbers.isEmpty()) {
            return lostSequenceNumbers;
        }

        // Only the highest lost number is checked against unfreeze traces, and on a match the
        // whole list is dropped.
        int lastMissing = lostSequenceNumbers.get(lostSequenceNumbers.size() - 1);
        int index = indexOfUnfreezeTraceWithinMargin(lastMissing);
        if (index != -1) {
            // Consumes the matching trace and every trace before it.
            for (int i = 0; i <= index; i++) {
                unfreezeSequenceNumbers.remove(0);
            }
            lostSequenceNumbers = new ArrayList<>();
        }
        return lostSequenceNumbers;
    }

    public boolean hasMissingSequenceNumbers() {
        return this.missingSequence.hasMissing() || this.missingSequenceNumbers.size() > 0;
    }

    public List<Integer> getMissingSequenceNumbers() {
        List<Integer> result = new ArrayList<>();
        if (this.missingSequence.hasMissing()) {
            result.addAll(this.missingSequence.getSequenceNumbers());
        }
        result.addAll(this.missingSequenceNumbers);
        Collections.sort(result);

        if (!unfreezeSequenceNumbers.isEmpty()) {
            removeFreezePeriods(result);
        }

        return result;
    }

    public void addUnfreezeTrace(int sequenceNumber) {
        unfreezeSequenceNumbers.add(sequenceNumber);
    }

    private void addMissingSequenceNumbers(int startSeqNo, int endSeqNo) {
        for (int i = startSeqNo; i < endSeqNo; i++) {
            this.missingSequenceNumbers.add(Integer.valueOf(i));
        }
    }

    private List<Integer> getLostSequenceNumbersInternal() {
        if (this.firstSeqNo < this.nextSeqNo) {
            return getLostSequenceNumbers(this.firstSeqNo, this.nextSeqNo);
        } else {
            // The range scan sets this flag when it stops at the window, and then the 0..nextSeqNo
            // part is skipped.
            this.insideWindowReturn = false;
            // If first seqno is higher than nextSeqNo it suggests seq no has already wrapped (or just wrapped).
            List<Integer> lostSequenceNumbers = getLostSequenceNumbers(this.firstSeqNo, SEQUENCE_NUMBER_MAX);
            if (!insideWindowReturn) {
                lostSequenceNumbers.addAll(getLostSequenceNumbers(0, this.nextSeqNo));
            }
            return lostSequenceNumbers;
        }
    }

    private List<Integer> getLostSequenceNumbers(int startSeqNo, int endSeqNo) {
        List<Integer> lostSequenceNumbers = new ArrayList<>();
        for (int sequenceNumber = startSeqNo; sequenceNumber < endSeqNo; sequenceNumber++) {
            // Numbers this recent may still arrive, so scanning stops and firstSeqNo moves here
            // for the next call to resume from.
            if (isInsideWindow(sequenceNumber)) {
                this.firstSeqNo = sequenceNumber;
                this.insideWindowReturn = true;
                break;
            }
            if (this.missingSequenceNumbers.contains(Integer.valueOf(sequenceNumber)))
            {
                // When add refuses the number, the run collected so far is reported and a new run
                // starts with it.
                if (!this.missingSequence.add(sequenceNumber)) {
                    lostSequenceNumbers.addAll(this.missingSequence.getSequenceNumbers());
                    this.missingSequence.newSequence(sequenceNumber);
                }
                this.missingSequenceNumbers.remove(Integer.valueOf(sequenceNumber));
            } else if (this.missingSequence.hasMissing()) {
                // A received number past the end of the run closes that run.
                if (sequenceNumber > this.missingSequence.getLast()) {
                    lostSequenceNumbers.addAll(this.missingSequence.getSequenceNumbers());
                    this.missingSequence.reset();
                }
            }
        }
        return lostSequenceNumbers;
    }

    private boolean isInsideWindow(int sequenceNumber) {
        // True when the number lies less than WRAP_THRESHOLD behind nextSeqNo, counting across the
        // wrap. With nextSeqNo 500, 60000 gives -6036 and is inside, while 30000 gives -36036 and
        // is outside.
        return (WRAP_THRESHOLD + getDiff(sequenceNumber)) > 0;
    }

    /**
     * Always negative, as the distance behind nextSeqNo. With nextSeqNo 20000, 15000 gives -5000
     * and 30000 gives -55536, and a number equal to nextSeqNo gives -65536.
     */
    private int getDiff(int sequenceNumber) {
        int diffSequenceNumber = sequenceNumber - this.nextSeqNo;
        if (sequenceNumber < this.nextSeqNo) {
            return diffSequenceNumber;
        }
        return diffSequenceNumber - SEQUENCE_NUMBER_MAX;
    }

    private void increaseNextSequenceNumber(int sequenceNumber) {
        this.nextSeqNo = (sequenceNumber + 1) % SEQUENCE_NUMBER_MAX;
    }

    private int indexOfUnfreezeTraceWithinMargin(int lastMissing) {
        int index = 0;
        for (; index < unfreezeSequenceNumbers.size(); index++) {
            if (isWithinFreezeMargin(lastMissing, unfreezeSequenceNumbers.get(index))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Whether the trace follows lastMissing by less than UNFREEZE_MARGIN, across the wrap.
     * lastMissing 65530 and trace 10 give 16, a match, while equal values give 65536, no match.
     */
    private boolean isWithinFreezeMargin(int lastMissing, int unfreezeTrace) {
        if (unfreezeTrace > lastMissing) {
            return (unfreezeTrace - lastMissing) < UNFREEZE_MARGIN;
        } else {
            return (unfreezeTrace + (SEQUENCE_NUMBER_MAX - lastMissing)) < UNFREEZE_MARGIN;
        }
    }

    /**
     * Splits the sorted list into runs and drops each run whose last number sits just before an
     * unfreeze trace. Each dropped run consumes one trace.
     */
    private void removeFreezePeriods(List<Integer> result) {
        List<Sequence> sequences = new ArrayList<>();
        Sequence sequence = new Sequence();

        for (int seqNo : result) {
            if (!sequence.add(seqNo)) {
                sequences.add(sequence);
                sequence = new Sequence();
                sequence.add(seqNo);
            }
        }
        if (!result.isEmpty()) {
            sequences.add(sequence);
        }

        if (sequences.size() > 1) {
            // A run ending at SEQUENCE_NUMBER_MAX - 1 and a run starting at 0 are joined into one run
            // across the wrap.
            if (sequences.get(sequences.size() - 1).getLast() == SEQUENCE_NUMBER_MAX - 1 && sequences.get(0).getFirst() == 0) {
                Sequence last = sequences.remove(sequences.size() - 1);
                sequences.get(0).setFirst(last.getFirst());
            }
        }

        result.clear();

        for (Sequence seq : sequences) {
            int index = indexOfUnfreezeTraceWithinMargin(seq.getLast());
            if (index == -1) {
                result.addAll(seq.getSequenceNumbers());
            } else {
                // Removes by index, consuming the trace that matched.
                unfreezeSequenceNumbers.remove(index);
            }
        }
    }
}
