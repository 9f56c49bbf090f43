/*
 * Turns hex text into decoded messages or structs and hands them to the engine one event at a
 * time. With no filename, the first call to process reads one block of input from stdin and
 * decodes it, and later calls end the run. With a filename, initialize starts a background thread
 * that decodes the files line by line into a bounded queue, and process takes events from that
 * queue. Every input goes through decode, which picks GPB, a named protocol through the LTE
 * selector, or otherwise a struct dissected against the interface model. The reader thread and
 * process share the queue and the deactivated flag.
 */
package com.ericsson.ltng.lte.read.messagedecoder;

import com.ericsson.jango.core.data.DataInfo;
import com.ericsson.jango.core.data.IDataInfo;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.Layer;
import com.ericsson.jango.core.message.Message;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.message.MessageInfo;
import com.ericsson.jango.core.stack.LayerFactory;
import com.ericsson.jango.core.stack.SelectorNode;
import com.ericsson.jango.core.util.Invalid3gppVersionException;
import com.ericsson.jango.core.util.Version3gpp;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.TranslationType;
import com.ericsson.jango.protocol.lte.asn1.ngap.v15_3_0.NgapMessage;
import com.ericsson.jango.protocol.lte.asn1.s1ap.S1apMessage;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.engine.JangoManager;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.read.MultipleFilenameHandler;
import com.ericsson.ltng.core.read.WildcardInputFilenameHandler;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.lte.read.messagedecoder.parser.DataParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LTResource(version = "1.0.0", name = "Message Decoder", description = "Interactive decoding of protocols and structs", role = ResourceRole.PRODUCER)
public final class MessageDecoderReader extends Resource implements IEventHandler {
    private static final Logger log = LoggerFactory.getLogger(MessageDecoderReader.class);

    private static final String TARGET_ENB_TO_SOURCE_ENB_TRANSPARENT_CONTAINER = "S1TargeteNB_ToSourceeNB_TransparentContainer";
    private static final String S1AP_ERICSSON_PDU = "S1AP-Ericsson-PDU";
    private static final String SOURCE_ENB_TO_TARGET_ENB_TRANSPARENT_CONTAINER = "S1SourceeNB_ToTargeteNB_TransparentContainer";
    private static final String UE_HISTORY_INFORMATION = "UE_HistoryInformation";
    private static final String EN_DSCON_CONFIGURATION_TRANSFER = "EN_DCSONConfigurationTransfer";
    private static final String LAST_VISITED_EUTRAN_CELL_INFORMATION = "LastVisitedEUTRANCellInformation";
    private static final String SOURCE_NG_RAN_NODE_TO_TARGET_NG_RAN_NODE_TRANSPARENT_CONTAINER = "SourceNGRANNode-ToTargetNGRANNode-TransparentContainer";
    private static final String TARGET_NG_RAN_NODE_TO_SOURCE_NG_RAN_NODE_TRANSPARENT_CONTAINER = "TargetNGRANNode-ToSourceNGRANNode-TransparentContainer";
    private static final String FEATURE_GROUP_INDICATORS = "FeatureGroupIndicators";
    private static final String RRC_UTRAN = "RRCUtran";
    private static final String RRC = "RRC";
    private static final String NGAP = "NGAP";
    private static final String S1AP = "S1AP";
    private static final String X2AP = "X2AP";
    private static final String XNAP = "XNAP";
    private static final String NR_RRC = "NR_RRC";
    private static final String MAC = "MAC";
    private static final String RANDOM_ACCESS_RESPONSE = "Random Access Response";
    private static final String MCH = "MCH";
    private static final String UL_SCH = "UL-SCH";
    private static final String DL_SCH = "DL-SCH";
    /**
     * Protocols in this list cannot be decoded without a message name: decodeProtocolMessage
     * rejects them if the name property has only one word.
     */
    private static final List<String> PROTOCOL_WITH_MESSAGE_NAMES = Arrays.asList(NR_RRC, RRC, RRC_UTRAN, FEATURE_GROUP_INDICATORS, MAC, S1AP);
    private static final String RANAP = "RANAP";

    private static final String GPB = "GoogleProtocolBuffers";
    private static final String ERROR_PARSING_DATA = "Error parsing data";

    @LTProperty(description = "Data supplied on stdin", defaultValue = "false")
    private boolean useStdin;
    @LTProperty(description = "Protocol or struct name", defaultValue = "")
    private String name;
    @LTProperty(description = "Hardware used for constant in ifModelLm.xml", defaultValue = "")
    private String hardware = "";
    @LTProperty(description = "3GPP version used when decoding 3GPP protocols")
    private String version3gpp;
    @LTProperty(description = "Message Id used when decoding GPB protocols")
    private String gpbMessageId;
    @LTProperty(description = "Protocol Id used when decoding GPB protocols")
    private String gpbProtocolId;
    @LTProperty(description = "Revision used when decoding GPB protocols")
    private String gpbRevision;
    @LTProperty(description = "Version used when decoding GPB protocols")
    private String gpbVersion;
    @LTProperty(description = "Log filename")
    private String filename;
    @LTProperty(description = "case type in RrcContainer:pd1 or pd2", defaultValue = "")
    private String handoverType = "";
    /**
     * Key under which handoverType is stored in every MessageContext built by decode.
     */
    private static final String HANDOVER_TYPE = "handoverType";

    private List<String> protocolNames;
    private String protocolName;
    private String messageName;
    /**
     * Resolved from version3gpp in initialize and put into every decode context under
     * VERSION_3GPP.
     */
    private Version3gpp current3gppVersion;
    /**
     * Stays null when no filename is set, and process uses that null to choose the one-shot stdin
     * path.
     */
    private List<String> filenames;
    /**
     * Holds at most 10 decoded events, so put blocks the reader thread once it is 10 events ahead
     * of process; fairness keeps waiting threads in arrival order.
     */
    private ArrayBlockingQueue<EventContext> buffer;
    /**
     * Set only on the stdin path, so any later process call ends the run.
     */
    private boolean hasProcessedMessage = false;
    /**
     * True while no reader thread is running, which is why it starts true for the stdin path.
     */
    private volatile boolean deactivated = true;

    @Override
    public void initialize() throws ConfigurationException {
        // Created before the reader thread starts because the thread puts into it straight away.
        buffer = new ArrayBlockingQueue<>(10, true);
        set3gppVersion();
        // Lowercased once here so later struct decodes pick the translation type from a single
        // spelling.
        hardware = hardware.toLowerCase();
        protocolNames = new ArrayList<>(JangoManager.getInstance().getProtocolManager().getProtocolNames());
        // The first word is the protocol or struct name and the second is the message name, so
        // "S1AP UE_HistoryInformation" gives protocol S1AP and message UE_HistoryInformation. A
        // single word leaves messageName null, and any third word is ignored.
        String[] nameArray = name.split(" ");
        protocolName = nameArray[0];
        if (nameArray.length > 1) {
            messageName = nameArray[1];
        }
        // A name that is not a known protocol is decoded as a struct, and that needs the default
        // interface model. Failing here stops the run before any input is read.
        if (!protocolNames.contains(protocolName) && Objects.isNull(TranslationFactory.getInterfaceModelCache().getDefaultIfModel())) {
            throw new ConfigurationException("No interface model loaded. Use: -t /path/to/translation/directory");
        }
        super.initialize();

        if (Objects.nonNull(filename) && !filename.isEmpty()) {
            // Cleared before the thread starts so handleEventContext keeps waiting while files are
            // still being read. It is set back once reading stops.
            deactivated = false;
            // The filename property can expand to several files, and each may contain wildcards.
            // They are read in the resulting order.
            filenames = MultipleFilenameHandler.getFilenames(filename);
            filenames = WildcardInputFilenameHandler.getFilenames(filenames);
            Runnable task = () -> {
                try {
                    readFilesInputStream();
                } finally {
                    deactivated = true;
                }
            };
            // Reading runs on its own thread so initialize returns while process consumes events.
            new Thread(task).start();
        }
    }

    /**
     * Each line becomes one event, in file order. A line that cannot be decoded and a file that
     * cannot be read are logged and skipped. An interrupt stops reading of all remaining files.
     */
    private void readFilesInputStream() {
        // Shared across all files and raised only for decoded lines, so event numbers run from 0
        // without gaps even when lines or files are skipped.
        int count = 0;
        for (String filename : filenames) {
            try {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
                    String line;
                    while (Objects.nonNull(line = reader.readLine())) {
                        EventContext eventContext;
                        try {
                            eventContext = decode(line, name);
                        } catch (IllegalArgumentException e) {
                            log.error("Could not decode a line of file {}", filename, e);
                            continue;
                        }
                        eventContext.setCnt(count++);
                        // Blocks while the queue is full, and an interrupt here ends up in the
                        // InterruptedException handler below.
                        buffer.put(eventContext);
                    }
                }
            } catch (IOException e) {
                System.err.println("ERROR: unable to read file " + filename);
                log.error("Failed to read file {}", filename, e);
            } catch (InterruptedException e) {
                log.warn("Interrupted exception while reading file", e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public void process(EventContext context) {
        if (!hasProcessedMessage) {
            // No file list means stdin mode: one prompt, one decode, numbered 0.
            if (Objects.isNull(filenames)) {
                hasProcessedMessage = true;
                String data = getDataByPrompt();
                // A decode failure here is not caught, unlike in file mode.
                EventContext eventContext = decode(data, name);
                context.setMessage(eventContext.getMessage());
                context.setCnt(0);
            } else if (handleEventContext(context)) {
                return;
            }
            else {
                context.setActive(false);
            }
        } else {
            context.setActive(false);
        }
    }

    /**
     * Returns true once an event has been copied into the context. It returns false if the reader
     * has stopped with nothing left or the wait is interrupted.
     */
    private boolean handleEventContext(EventContext context) {
        try {
            EventContext event;
            do {
                // Checked before each poll, so the loop ends only after the reader has finished
                // and every queued event has been handed out.
                if (deactivated && buffer.isEmpty()) {
                    return false;
                }
                // Waits at most one second, so a reader that stops without queuing more is noticed
                // on the next pass instead of blocking forever.
                event = buffer.poll(1, TimeUnit.SECONDS);
            } while (!Objects.nonNull(event));

            context.setMessage(event.getMessage());
            context.setCnt(event.getCnt());
            context.setActive(true);
            return true;
        } catch (InterruptedException e) {
            log.warn("Interrupted exception while handling event context", e);
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * The name parameter is used only on the struct path, as the full struct name. Protocol
     * decoding uses the fields split in initialize. Every failure is thrown as
     * IllegalArgumentException, which the file reader catches per line.
     */
    public EventContext decode(String data, String name) {
        IMessage message;
        MessageContext context = new MessageContext();
        context.set("VERSION_3GPP", current3gppVersion);
        // Unlike the other properties, this one is always copied into the context when non-null,
        // whatever the protocol.
        if (Objects.nonNull(handoverType)) {
            context.set(HANDOVER_TYPE, handoverType);
        }
        if (protocolNames.contains(protocolName)) {
            if (protocolName.equals(GPB)) {
                // A missing or non-numeric GPB property makes parseLong throw
                // NumberFormatException, a subclass of IllegalArgumentException, so in file mode
                // each line is logged and skipped.
                Long msgId = Long.parseLong(gpbMessageId);
                Long protId = Long.parseLong(gpbProtocolId);
                Long revision = Long.parseLong(gpbRevision);
                Long version = Long.parseLong(gpbVersion);
                message = decodeGpbMessage(data, protocolName, msgId, protId, revision, version, context);
            } else {
                message = decodeProtocolMessage(data, protocolName, messageName, context);
            }
        } else {
            message = decodeStruct(data, name, hardware, context);
        }
        // The count is always 0 here, and the file reader replaces it with its running number.
        return EventContext.create(message, 0);
    }

    private static Message decodeProtocolMessage(String data, String protocolName, String messageName, MessageContext context) {
        // Checked before any lookup or parsing. It also guarantees that the S1AP and MAC switches
        // below never receive a null message name.
        if (PROTOCOL_WITH_MESSAGE_NAMES.contains(protocolName) && Objects.isNull(messageName)) {
            throw new IllegalArgumentException(protocolName + " requires a message name");
        }
        SelectorNode selectorNode = JangoManager.getInstance().getSelectorNode("LTE", protocolName);
        if (Objects.isNull(selectorNode)) {
            throw new IllegalArgumentException("No selector found for " + protocolName);
        }
        LayerFactory layerFactory = selectorNode.getLayerFactory();
        // A null result means the text could not be turned into bytes.
        byte[] result = DataParser.parse(data);
        if (Objects.isNull(result)) {
            throw new IllegalArgumentException(ERROR_PARSING_DATA);
        }

        // The context must carry the message selection before the layer factory runs, because the
        // dissectors read it from there.
        modifyMessageContext(context, protocolName, messageName);
        IDataInfo dataInfo = new DataInfo(result);
        modifyDataInfo(dataInfo, protocolName, messageName);
        // A null parent layer starts decoding at the top, from the protocol's own selector node.
        List<Layer> layerList = layerFactory.process(null, selectorNode, context, dataInfo);
        Message message = new Message();
        message.addLayers(layerList);
        message.setContext(context);
        return message;
    }

    private static void modifyMessageContext(MessageContext context, String protocolName, String messageName) {
        // Protocols not listed here, and a GPB name arriving here, add nothing to the context.
        // X2AP, XNAP and RANAP store the message name as given, even when it is null.
        switch (protocolName) {
            case NR_RRC:
                context.set("NR_RRC_MESSAGE", messageName);
                break;
            case RRC:
                context.set("RRC_MESSAGE", messageName);
                break;
            case RRC_UTRAN:
                context.set("RRC_UTRAN_MESSAGE", messageName);
                break;
            case X2AP:
                context.set("X2_MESSAGE", messageName);
                break;
            case XNAP:
                context.set("XNAP_MESSAGE", messageName);
                break;
            case NGAP:
                handleNGAPMessages(context, messageName);
                break;
            case S1AP:
                handleS1APMessage(context, messageName);
                break;
            case MAC:
                handleMACMessage(context, messageName);
                break;
            case RANAP:
                context.set("RANAP_MESSAGE", messageName);
                break;
            default:
                break;
        }
    }

    /**
     * Only the two transparent-container names set NGAP_MESSAGE. Any other or null name leaves the
     * context unchanged, because the comparison starts from the constant.
     */
    private static void handleNGAPMessages(MessageContext context, String messageName) {
        if (SOURCE_NG_RAN_NODE_TO_TARGET_NG_RAN_NODE_TRANSPARENT_CONTAINER.equals(messageName)) {
            context.set("NGAP_MESSAGE", NgapMessage.SRC_TO_TARGET_TRANSPARENT_CONTAINER.getName());
        } else if (TARGET_NG_RAN_NODE_TO_SOURCE_NG_RAN_NODE_TRANSPARENT_CONTAINER.equals(messageName)) {
            context.set("NGAP_MESSAGE", NgapMessage.TARGET_TO_SRC_TRANSPARENT_CONTAINER.getName());
        }
    }

    private static void handleMACMessage(MessageContext context, String messageName) {
        // The three transport channels share macMode 1 and differ in transportChannel. Random
        // Access Response uses macMode 2 with no channel, and an unknown name sets neither.
        switch (messageName) {
            case DL_SCH:
                context.set("macMode", 1);
                context.set("transportChannel", 1);
                break;
            case UL_SCH:
                context.set("macMode", 1);
                context.set("transportChannel", 4);
                break;
            case MCH:
                context.set("macMode", 1);
                context.set("transportChannel", 3);
                break;
            case RANDOM_ACCESS_RESPONSE:
                context.set("macMode", 2);
                break;
            default:
                break;
        }
    }

    private static void handleS1APMessage(MessageContext context, String messageName) {
        // Maps each accepted message name to the matching S1apMessage name. An unknown name leaves
        // S1AP_MESSAGE unset.
        switch (messageName) {
            case S1AP:
                context.set("S1AP_MESSAGE", S1apMessage.S1AP.getName());
                break;
            case S1AP_ERICSSON_PDU:
                context.set("S1AP_MESSAGE", S1apMessage.S1AP_ERICSSON_PDU.getName());
                break;
            case SOURCE_ENB_TO_TARGET_ENB_TRANSPARENT_CONTAINER:
                context.set("S1AP_MESSAGE", S1apMessage.SRC_TO_TARGET_TRANSPARENT_CONTAINER.getName());
                break;
            case TARGET_ENB_TO_SOURCE_ENB_TRANSPARENT_CONTAINER:
                context.set("S1AP_MESSAGE", S1apMessage.TARGET_TO_SRC_TRANSPARENT_CONTAINER.getName());
                break;
            case UE_HISTORY_INFORMATION:
                context.set("S1AP_MESSAGE", S1apMessage.UE_HISTORY_INFORMATION.getName());
                break;
            case EN_DSCON_CONFIGURATION_TRANSFER:
                context.set("S1AP_MESSAGE", S1apMessage.EN_DCSONCONFIGURATIONTRANSFER.getName());
                break;
            case LAST_VISITED_EUTRAN_CELL_INFORMATION:
                context.set("S1AP_MESSAGE", S1apMessage.LAST_VISITED_EUTRAN_CELL_INFORMATION.getName());
                break;
            default:
                break;
        }
    }

    /**
     * FeatureGroupIndicators carries its message name on the data itself instead of in the
     * context.
     */
    private static void modifyDataInfo(IDataInfo dataInfo, String protocolName, String messageName) {
        if (FEATURE_GROUP_INDICATORS.equals(protocolName)) {
            dataInfo.setMessageInfo(new MessageInfo(FEATURE_GROUP_INDICATORS, messageName));
        }
    }

    /**
     * Builds the layer factory from a new StructProtocol each time instead of going through a
     * selector lookup. StructDissector reads the struct name and translation type that are set in
     * the context here.
     */
    private static IMessage decodeStruct(String data, String name, String hardware, MessageContext context) {
        byte[] bytes = DataParser.parse(data);
        if (Objects.isNull(bytes)) {
            throw new IllegalArgumentException(ERROR_PARSING_DATA);
        }
        IDataInfo dataInfo = new DataInfo(bytes);
        StructProtocol structProtocol = new StructProtocol();
        LayerFactory structLayerFactory = (LayerFactory) structProtocol.getLayerFactory();
        context.set("structName", name);
        // The lowercased hardware property chooses which baseband translation type StructDissector
        // uses to build the struct dissector.
        context.set("translationType", TranslationType.getBasebandTranslationTypeByHardware(hardware));
        List<Layer> layers = structLayerFactory.process(null, new SelectorNode(), context, dataInfo);
        Message message = new Message();
        message.addLayers(layers);
        message.setContext(context);
        return message;
    }

    /**
     * The four GPB identifiers go into the context under msg_id, prot_id, prot_rev and prot_ver
     * for the GPB dissectors, and the selector is always the GoogleProtocolBuffers one.
     */
    private static Message decodeGpbMessage(String data, String protocolName, Long messageId, Long protId, Long revision, Long version, MessageContext context) {
        byte[] msgData = DataParser.parse(data);
        if (Objects.isNull(msgData)) {
            throw new IllegalArgumentException(ERROR_PARSING_DATA);
        }
        IDataInfo dataInfo = new DataInfo(msgData);
        context.set("msg_id", messageId);
        context.set("prot_id", protId);
        context.set("prot_rev", revision);
        context.set("prot_ver", version);
        SelectorNode selectorNode = JangoManager.getInstance().getSelectorNode("LTE", "GoogleProtocolBuffers");
        if (Objects.isNull(selectorNode)) {
            throw new IllegalArgumentException("No selector found for " + protocolName);
        }
        LayerFactory layerFactory = selectorNode.getLayerFactory();
        List<Layer> layers = layerFactory.process(null, selectorNode, context, dataInfo);
        Message message = new Message();
        message.addLayers(layers);
        message.setContext(context);
        return message;
    }

    /**
     * Collects characters until end of stream or byte 4 or 5, the ctrl + d and ctrl + e named in
     * the prompt. The terminator is not included. The prompt goes to stderr and is skipped when
     * input is piped with useStdin.
     */
    private String getDataByPrompt() {
        if (!useStdin) {
            System.err.print("Enter data to decode in hex format (finish with ctrl + d or ctrl + e (+ enter)): ");
        }
        StringBuilder data = new StringBuilder();
        int read = 0;
        while (read != -1 && read != 4 && read != 5) {
            try {
                read = System.in.read();
                // Each byte is appended as one char, so the input is treated as single-byte text.
                if (read != -1 && read != 4 && read != 5) {
                    data.append((char) read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.err.println();
        return data.toString();
    }

    /**
     * An unknown version string fails initialize as a ConfigurationException that carries the
     * original message.
     */
    private void set3gppVersion() throws ConfigurationException {
        try {
            current3gppVersion = Version3gpp.get3gppVersion(version3gpp);
        } catch (Invalid3gppVersionException e) {
            throw new ConfigurationException(e.getMessage());
        }
    }
}
