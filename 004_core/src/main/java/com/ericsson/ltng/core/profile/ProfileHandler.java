package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.codec.Charsets;

/**
 * The Profile Handler class will parse a profile and make the data accessible as fields and available trough getters.
 * <br />
 * <br />
 * The profile will define the visibility in the output file and logs.
 * <br/>
 * The user can generate a profile in the user home directory in order to save all the profiles of its own usage.
 * <br/>
 * A profile can be generated using the --generate-profile &lt;profile_name&gt; argument when starting LTNG.
 * <br/>
 * <br/>
 * The profiles will be searched among the built-in profiles first, then in the user home directory if not found.
 * <br/>
 * The path used for user home is `$HOME/.ltng/profiles/`
 */
public class ProfileHandler {
    /**
     * Resolved once at class load from user.home; with a home of /home/u it becomes
     * /home/u/.ltng/profiles/ on Unix-style systems.
     */
    private static final String PROFILE_PATH = System.getProperty("user.home") + File.separator
        + ".ltng" + File.separator + "profiles" + File.separator;
    private final static String JSON = ".json";
    private final static int EXIT_CODE_INVALID_ARGUMENTS = 2;

    private final static String MESSAGE_INVALID_CASE_FOR_FLOW = "When using two space-separated parameters for flag --generate-profile. " +
            "\nThe first parameter should be one of the predefined profiles (enb, gnb, gnb-e1-f1, default or template), and as the second provide the name for the file." +
            "\n\nUse option -h to read more information.";

    private final static String MESSAGE_INVALID_CASE_FOR_DECODER = "When using two space-separated parameters for flag --generate-profile. " +
            "\nThe first parameter should be one of the predefined profiles (default or template), and as the second provide the name for the file." +
            "\n\nUse option -h to read more information.";

    @Expose
    private CommonSettings commonSettings = new CommonSettings();
    @Expose
    private HeaderData headerData = new HeaderData();
    @Expose
    private FilterData filterData = new FilterData();
    @Expose
    private CommonParameters commonParameters = new CommonParameters();
    @Expose
    private List<ProtocolData> protocolParameters = new ArrayList<>();
    @Expose
    private ProfileFlowColumns columns = new ProfileFlowColumns();
    @Expose
    private AllTrace allTrace = new AllTrace();
    @Expose
    private boolean hideContainers = false;
    @Expose
    private static String profileName = "";
    @Expose
    private static boolean isBuildInProfile = false;

    /**
     * This map is not exposed, so Gson leaves it empty. build() fills it from protocolParameters,
     * keyed by protocol name.
     */
    private final Map<String, ProtocolData> protocolParametersMap = new HashMap<>();

    /**
     * There is a single shared profile. Once loaded, it is returned to every caller until
     * clearInstance() runs.
     */
    private static ProfileHandler instance;

    /**
     * Will return the current ProfileHandler if defined or a default one if not.
     *
     * @return the ProfileHandler currently in used
     */
    public static synchronized ProfileHandler getInstance() {
        // When nothing is loaded, this falls back to "default_profile", which is looked up as
        // "default_profile.json". It can still return null if that load fails.
        if (Objects.isNull(instance)) {
            return getInstance("default_profile");
        }
        return instance;
    }

    /**
     * Generate the instance for ProfileHandler.
     * If no similar profile is found a null is returned.
     *
     * @param specifiedProfile the name of the profile
     * @return the generated ProfileHandler.
     */
    public static synchronized ProfileHandler getInstance(String specifiedProfile) {
        // The argument matters only while no instance exists. Afterwards the loaded instance is
        // returned whatever name is passed. Status messages go to stdout here.
        boolean isJson = false;
        if (Objects.isNull(instance)) {
            if (!checkIfInstanceInitIsSuccessful(specifiedProfile, isJson))
                return null;
        }
        return instance;
    }

    public static synchronized ProfileHandler getInstance(String specifiedProfile, boolean isJson) {
        if (Objects.isNull(instance)) {
            if (!checkIfInstanceInitIsSuccessful(specifiedProfile, isJson))
                return null;
        }
        return instance;
    }

    /**
     * The steps run in order: resolve the name, read, validate, deserialize, build. Any failure
     * returns false and leaves instance as it was.
     */
    private static boolean checkIfInstanceInitIsSuccessful(String specifiedProfile, boolean isJson) {
        specifiedProfile = appendJsonExtensionIfMissing(specifiedProfile);
        InputStream inputStream = getFileAsStream(specifiedProfile, isJson);
        String profileAsString = streamToString(inputStream);
        // Jackson validates first, with comments allowed. A malformed profile then returns false
        // with an error printed instead of reaching Gson.
        if (Objects.nonNull(profileAsString) && isJSONValid(profileAsString.getBytes())){
            // Only @Expose fields are mapped. Gson runs the private no-arg constructor, so keys
            // missing from the JSON keep the field defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            instance = gson.fromJson(profileAsString, ProfileHandler.class);
            // The lookup maps are derived data and must be rebuilt after every deserialization.
            // Without this, getAllMessageParameters finds nothing.
            instance.build();
            // The name is stored with the suffix, so loading "enb" reports "enb.json".
            profileName = specifiedProfile;
            return true;
        }
        return false;
    }

    /**
     * Resets the loaded profile so that the next access loads it again.
     */
    public static void clearInstance() {
        // profileName keeps the last loaded name until the next successful load.
        instance = null;
    }

    /**
     * The setting used for the common defaults parameters.
     *
     * @return The CommonSettings
     */
    public CommonSettings getCommonSettings() {
        return commonSettings;
    }

    /**
     * Returns the name of the current loaded profile.
     *
     * @return the name of the profile
     */
    public static String getProfileName() {
        return profileName;
    }

    /**
     * These setters change the shared profile, so every later getInstance caller sees the change.
     */
    public void setTimestamp(boolean timestamp) {
        columns.setTimestamp(timestamp);
    }

    public void setSource(boolean source) {
        columns.setSource(source);
    }

    public void setueTraceId(boolean ueTraceId) {
        columns.setUeTraceId(ueTraceId);
    }

    public void setRacUeRef(boolean racUeRef) {
        columns.setRacUeRef(racUeRef);
    }

    public void setBbUeRef(boolean bbUeRef) {
        columns.setBbUeRef(bbUeRef);
    }

    public void setCellId(boolean cellId) {
        columns.setCellId(cellId);
    }

    /**
     * Relative names resolve against this class's package on the classpath. A built-in profile
     * wins over a same-named file in PROFILE_PATH. Returns null when neither exists.
     */
    private static InputStream getFileAsStream(String specifiedProfile, boolean isJson) {
        URL res = ProfileHandler.class.getResource(specifiedProfile);
        if (Objects.nonNull(res)) {
            isBuildInProfile = true;
            InputStream inputStream = ProfileHandler.class.getResourceAsStream(specifiedProfile);
            printMessage("Built in profile found: " + specifiedProfile, isJson);
            return inputStream;
        }

        printMessage("Built in profile " + specifiedProfile + " not found. Looking for profile in " + PROFILE_PATH, isJson);

        FileInputStream profileInputStream = null;
        try {
            profileInputStream = new FileInputStream(PROFILE_PATH + specifiedProfile);
            printMessage("User profile found: " + specifiedProfile, isJson);
            return profileInputStream;
        } catch (FileNotFoundException e) {
            printMessage("Profile " + specifiedProfile + " not found in " + PROFILE_PATH, isJson);
        }
        return null;
    }

    /**
     * The whole stream is buffered before decoding, so a UTF-8 character split across two
     * 1024-byte reads still decodes correctly. A null stream or a read failure yields null, which
     * the caller treats as a failed load.
     */
    private static String streamToString(InputStream profileInputStream) {
        if (Objects.nonNull(profileInputStream)) {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            try (InputStream input = profileInputStream) {
                while ((length = input.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }

                return result.toString(Charsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Checks if the JSON string provided valid
     *
     * @param jsonInString - JSON in form of String
     * @return true - if JSON is valid
     */
    private static boolean isJSONValid(byte[] jsonInString) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.enable(JsonParser.Feature.ALLOW_COMMENTS);
            mapper.readTree(jsonInString);
            return true;
        } catch (IOException exception) {
            printError("Invalid JSON: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Three forms are accepted. ["x"] with built-in x copies x to "user_x". ["mine"] with no such
     * resource copies the flow or decoder template to "mine.json". ["x","mine"] with built-in x
     * copies x to "mine.json". Any other combination yields null, and an empty list throws
     * IndexOutOfBoundsException.
     */
    static ProfileFiles parseArguments(List<String> userDesiredProfiles) {
        String profile = userDesiredProfiles.get(0);
        int numberOfParameters = userDesiredProfiles.size();
        if (Objects.equals(numberOfParameters, 1)) {

            if (isBuiltInProfileAvailable(profile)) {
                // No .json is appended here, so the target follows the built-in name exactly as
                // given.
                return new ProfileFiles(profile, "user_" + profile);
            } else {
                String desiredFileName = appendJsonExtensionIfMissing(profile);
                String template = setTemplateForGivenSpecificName();
                return new ProfileFiles(template, desiredFileName);
            }
        } else if (Objects.equals(numberOfParameters, 2)) {
            if (isBuiltInProfileAvailable(profile)) {
                String desiredFileName = appendJsonExtensionIfMissing(userDesiredProfiles.get(1));
                return new ProfileFiles(profile, desiredFileName);
            } else {
                printMessageWhenGivenWrongFirstOfTwoParameters();
            }
        }
        return null;
    }

    private static void printMessageWhenGivenWrongFirstOfTwoParameters() {
        String messageWhenInvalidCase;
        if (DecoderProfileType.isDecoderType()) {
            messageWhenInvalidCase = MESSAGE_INVALID_CASE_FOR_DECODER;
        } else {
            messageWhenInvalidCase = MESSAGE_INVALID_CASE_FOR_FLOW;
        }
        System.err.println(messageWhenInvalidCase);
    }

    private static String setTemplateForGivenSpecificName() {
        String template;
        if (DecoderProfileType.isDecoderType()) {
            template = "decoder_template_profile.json";
        } else {
            template = "flow_template_profile.json";
        }
        return template;
    }

    static boolean isBuiltInProfileAvailable(String userDesiredProfile) {
        return Objects.nonNull(ProfileHandler.class.getResource(userDesiredProfile));
    }

    /**
     * Will generate a profile with the built-in defaults parameters.
     * The generated profile will be put in the user home directory: `$HOME/.ltng/profiles/`.
     *
     * @param userDesiredProfiles provide additional instruction to do the copy.
     */
    public static void generateProfile(List<String> userDesiredProfiles) {
        ProfileFiles profileFiles = parseArguments(userDesiredProfiles);

        // Null means the arguments were rejected. The process exits with code 2 and nothing is
        // written.
        if (Objects.isNull(profileFiles)) {
            System.exit(EXIT_CODE_INVALID_ARGUMENTS);
        }
        File catalogProfile = new File(PROFILE_PATH);
        // mkdirs creates the whole directory chain. Its result is ignored, so a failure only shows
        // when the file is opened.
        catalogProfile.mkdirs();
        copyProfileToFile(profileFiles.getSource(), PROFILE_PATH + profileFiles.getTarget());
    }

    /**
     * This checks containment, not the ending, so "a.json.bak" is returned unchanged. A null name
     * throws NullPointerException.
     */
    private static String appendJsonExtensionIfMissing(String userDesiredProfile) {
        if (!userDesiredProfile.contains(JSON)) {
            return userDesiredProfile + JSON;
        }
        return userDesiredProfile;
    }

    /**
     * Copy the given resource File at the given filepath output.
     * A success message is printed out
     *
     * @param resource     the resource file to copy
     * @param copyToFilePath this files is copied at the location specified
     */
    private static void copyProfileToFile(String resource, String copyToFilePath) {
        File file = new File(copyToFilePath);
        // An existing file is never overwritten; the copy is skipped with a message.
        if (file.exists()) {
            print("File already exist at " + copyToFilePath);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            try (InputStream input = ProfileHandler.class.getResourceAsStream(resource)) {
                byte[] bytes = new byte[1024];
                int read;
                while ((read = Objects.requireNonNull(input).read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                }
                out.flush();
                print(resource + " successfully copied to " + copyToFilePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessor for Filters defined in a profile
     *
     * @return FilterData containing defined Filter
     */
    public FilterData getFilterData() {
        return filterData;
    }

    /**
     * Accessor for Common Parameters defined in a profile
     *
     * @return CommonParameters containing the defined common parameters
     */
    public CommonParameters getCommonParameters() {
        return commonParameters;
    }

    /**
     * Generate a list of the visible parameters for a message of layer.
     *
     * @param protocolName the name of the protocol
     * @param messageName  the name of the message
     * @return a list of all displayable parameters in this message.
     */
    public Set<Parameter> getAllMessageParameters(String protocolName, String messageName) {
        // An unknown protocol yields an empty immutable set, never null.
        ProtocolData protocolData = protocolParametersMap.get(protocolName);
        if (Objects.isNull(protocolData)) {
            return Collections.emptySet();
        }
        return protocolData.getAllMessageParameters(messageName);
    }

    /**
     * Access the AllTrace setting defined in profile
     *
     * @return the AllTrace setting
     */
    public AllTrace getAllTrace() {
        return allTrace;
    }

    /**
     * Should the timestamp column be visible in the decoded output
     *
     * @return a boolean if visible
     */
    public boolean isTimestampVisible() {
        return columns.isTimestampVisible();
    }

    /**
     * Should the Source column be visible in the decoded output
     *
     * @return a boolean if visible
     */
    public boolean isSourceVisible() {
        return columns.isSourceVisible();
    }

    /**
     * Should the UE Trace ID column be visible in the decoded output
     *
     * @return a boolean if visible
     */
    public boolean isUeTraceIdVisible() {
        return columns.isUeTraceIdVisible();
    }

    /**
     *  Checks whether the column RAC UE Ref should be visible or not.
     * @return a boolean if visible
     */
    public boolean isRacUeRefVisible() {
        return columns.isRacUeRefVisible();
    }

    /**
     *  Checks whether the column BB UE Ref should be visible or not.
     * @return a boolean if visible
     */
    public boolean isBbUeRefVisible() {
        return columns.isBbUeRefVisible();
    }

    /**
     *  Checks whether the column Cell Id should be visible or not.
     * @return a boolean if visible
     */
    public boolean isCellIdVisible() {
        return columns.isCellIdVisible();
    }

    /**
     * Check if the specified layer is visible from profiler settings
     *
     * @param layer the layer to check
     * @return return a boolean
     */
    public boolean isLayerVisibleByProfile(ILayer layer, IMessage message) {
        // A layer is visible only if both the header data and the filter data allow it.
        return isLayerVisibleByHeader(layer, message) && isLayerVisiblesByFilterData(layer);
    }

    /**
     * Checks according to the profile if the given layer should be visible on a certain message.
     *
     * @param layer   the inspected layer
     * @param message the checked message
     * @return a boolean validating the result.
     */
    public boolean isLayerVisibleByHeader(ILayer layer, IMessage message) {
        return headerData.isLayerShown(message, layer);
    }

    /**
     * Check if the specified layer is hidden from profiler settings
     *
     * @param layer the layer to check
     * @return return a boolean
     */
    public boolean isLayerHiddenByProfile(ILayer layer, IMessage message) {
        // A layer is hidden if either the header data or the filter data hides it.
        return isLayerHiddenByHeader(layer, message) || isLayerHiddenByFilterData(layer);
    }

    public boolean isLayerHiddenByFilterData(ILayer layer, String messageName) {
        return filterData.isLayerHidden(layer, messageName);
    }

    public boolean isLayerHiddenByFilterData(ILayer layer) {
        // A null message name asks the filter without tying the check to any message.
        return filterData.isLayerHidden(layer, null);
    }

    public boolean isLayerVisiblesByFilterData(ILayer layer, String message) {
        return filterData.isLayerVisibles(layer, message);
    }

    /**
     * Check if the specified layer is hidden from profiler settings
     *
     * @param layer the layer to check
     * @return return a boolean
     */
    public boolean isLayerHiddenByHeader(ILayer layer, IMessage message) {
        return headerData.isLayerHidden(layer, message);
    }

    public boolean isContainerHidden() {
        return hideContainers;
    }

    public boolean isLayerVisiblesByFilterData(ILayer layer) {
        return filterData.isLayerVisibles(layer, null);
    }

    public void setHideContainers(boolean hideContainers) {
        this.hideContainers = hideContainers;
    }

    /**
     * Each section builds its own lookup data. If two protocols share a name, the later one
     * replaces the earlier in the map, although both are built.
     */
    private void build() {
        headerData.build();
        filterData.build();
        commonParameters.build();
        for (ProtocolData protocolData : protocolParameters) {
            protocolParametersMap.put(protocolData.getName(), protocolData);
            protocolData.build();
        }
        allTrace.build();
    }

    /**
     * With isJson set, status messages go to stderr instead of stdout.
     */
    private static void printMessage(String message, boolean isJson) {
        if (isJson) {
            printError(message);
        } else {
            print(message);
        }
    }

    private static void print(String message) {
        System.out.println(message);
    }

    private static void printError(String message) {
        System.err.println(message);
    }

    private ProfileHandler() {
    }

    public static class ProfileFiles {
        private String source;
        private String target;

        public ProfileFiles(String source, String target) {
            this.source = source;
            this.target = target;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
