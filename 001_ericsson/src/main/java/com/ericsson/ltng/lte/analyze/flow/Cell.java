/*
 * Finds the cell id of a message layer, choosing the extraction by layer name. CTF and TRI layers
 * use a cell_id field or the message text, CPP layers use the message text, LTEEvent layers use
 * event parameters, and NrPmEvent layers use the low bits of the NR cell identity. Any other layer
 * gives null. The class also reads the eNB IPv4 source address from the layer two levels up.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;

import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class contains methods to manage cells
 *
 */
public final class Cell {

    /**
     * Matches "cellid" in any case, then optional spaces and an optional '=', then digits. Only
     * the first match counts: "CellId = 42 up" gives 42 and "cellid7" gives 7.
     */
    private static final Pattern PATTERN_CPP = Pattern.compile("cellid\\s*=?\\s*(\\d+)",
        Pattern.CASE_INSENSITIVE);

    /**
     * The NR cell identity is 36 bits wide. Without a gnb_id_length field, the gNB id is taken to
     * use 22 of those bits.
     */
    private static final long NCI_LENGTH = 36;
    private static final long DEFAULT_GNB_ID_LENGTH = 22;

    private Cell() {
    }

    /**
     * @param layer Current layer in the message
     * @return null or cell
     */
    public static Long getCell(ILayer layer) {
        if ("CTF".equals(layer.getName()) || "TRI".equals(layer.getName())) {
            return Cell.getCtfCell(layer);
        } else if ("CPP".equals(layer.getName())) {
            return Cell.getCppCell(layer);
        } else if ("LTEEvent".equals(layer.getName())) {
            return Cell.getLteEventCell(layer);
        } else if ("NrPmEvent".equals(layer.getName())) {
            return Cell.getNrPmEventCell(layer);
        }
        return null;
    }

    /**
     * @param ctfLayer Ctf layer
     * @return null or cell from ctf layer
     */
    private static Long getCtfCell(ILayer ctfLayer) {
        // A cell_id field inside the first field wins over any cell id written in the msg text.
        IField cellId = ctfLayer.getField(0).getField("cell_id");
        if (cellId != null) {
            return (long) cellId.getValue(long.class);
        }

        IField msgField = ctfLayer.getField(0).getField("msg");
        if (msgField == null) {
            return null;
        }

        String message = msgField.getValue(String.class);
        Matcher matcher = PATTERN_CPP.matcher(message);
        if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
        }

        return null;
    }

    /**
     * @param cppLayer Cpp layer
     * @return null or cell from Cpp layer
     */
    private static Long getCppCell(ILayer cppLayer) {

        String message = cppLayer.getField("message").getValue(String.class);
        Matcher matcher = PATTERN_CPP.matcher(message);
        if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
        }
        return null;
    }

    /**
     * @param layer Current layer
     * @return null or ipv4 address of eNB
     */
    public static String getEnbIpv4Address(ILayer layer) {
        // The address is read only when the grandparent layer is named IPV4. A missing parent or
        // grandparent gives null.
        if (layer.getParent() == null || layer.getParent().getParent() == null
            || !"IPV4".equals(layer.getParent().getParent().getName())) {
            return null;
        }

        IField ipAdress = layer.getParent().getParent().getField("srcAddress");
        if (ipAdress != null) {
            return ipAdress.getValue(InetAddress.class).getHostAddress();
        }

        return null;
    }

    /**
     * @param eventLayer LTE event layer in oam
     * @return cell from LTE layer
     */
    private static Long getLteEventCell(ILayer eventLayer) {
        List<IField> fields = eventLayer.getFields();
        // The cell parameters are read from the last field of the event layer. EVENT_PARAM_CELL_ID
        // is tried first, and EVENT_PARAM_GLOBAL_CELL_ID is used only when that field is absent or
        // has no value.
        IField eventField = fields.get(fields.size() - 1);
        IField cellIdField = eventField.getField("EVENT_PARAM_CELL_ID");
        if (cellIdField != null) {
            Long cellId = cellIdField.getValue(Long.class);
            if (cellId != null) {
                return cellId;
            }
        }
        IField globalCellIdField = eventField.getField("EVENT_PARAM_GLOBAL_CELL_ID");
        if (globalCellIdField != null) {
            return globalCellIdField.getValue(Long.class);
        }
        return null;
    }

    private static Long getNrPmEventCell(ILayer eventLayer) {
        IField nciField = eventLayer.getFieldRecursive("nci");
        if (nciField == null) {
            return null;
        }

        long nci = nciField.getValue(long.class);

        long gnbIdLength = DEFAULT_GNB_ID_LENGTH;
        IField gnbIdLengthField = eventLayer.getFieldRecursive("gnb_id_length");
        if (gnbIdLengthField != null) {
            gnbIdLength = gnbIdLengthField.getValue(int.class);
        }

        return getCellId(nci, gnbIdLength);
    }

    private static long getCellId(long nci, long gnbIdLength) {
        long cellIdLength = NCI_LENGTH - gnbIdLength;
        // The cell id is the low (36 minus gNB id length) bits of the NCI. With the default of 22
        // that is 14 bits, giving mask 16383, so NCI 65554 (4 << 14 | 18) gives 18.
        long cellIdBitMask = (1 << cellIdLength) - 1;
        return nci & cellIdBitMask;
    }
}
