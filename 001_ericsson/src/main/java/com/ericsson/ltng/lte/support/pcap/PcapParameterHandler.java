package com.ericsson.ltng.lte.support.pcap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds all the implemented PCAP messages that will be processed by the LSP. These processed
 * PCAP messages have defined how to derive extra parameters like event IDs.
 * <p>
 * An {@link IParametersBuilder} will be instantiated and stored for each Pcap message type.
 * </p>
 */
public enum PcapParameterHandler
{
    /**
     * The lone semicolon ends an empty constant list so that the enum can declare static members
     * and fields.
     */
    ; //NOSONAR

    private static final Logger LOG = LoggerFactory.getLogger(PcapParameterHandler.class);

    private static final Map<String, IParametersBuilder> PCAP_MESSAGES = new HashMap<>();

    /**
     * Builds one builder per constant through its no-argument constructor. Each builder class
     * therefore needs an accessible constructor without arguments.
     */
    static
    {
        for (final PcapParameterHandler message : PcapParameterHandler.values())
        {
            try
            {
                PCAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            }
            catch (final InstantiationException | IllegalArgumentException | InvocationTargetException
                          | NoSuchMethodException | SecurityException ie)
            {
                // A failed instantiation is only logged. That name stays unregistered, and lookups
                // for it fall back to the generic builder.
                LOG.error("Failed to instantiate PCAP message", ie);
            }
            catch (final IllegalAccessException iae)
            {
                LOG.error("Failed to create PCAP message", iae);
            }
        }
    }

    /**
     * This method returns the required {@link IParametersBuilder} based on the given PCAP message.
     *
     * @param name
     *         The name of the message.
     * @return The {@link IParametersBuilder} for the required message or {@link GenericMsgParameterBuilder} if there is no
     * builder found.
     */
    public static IParametersBuilder getParametersHandler(final String name)
    {
        // The default builder is constructed on every call, even when the name is found, because
        // Java evaluates the argument first.
        return PCAP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    public String getName()
    {
        return name;
    }

    public Class<? extends IParametersBuilder> getClazz()
    {
        return clazz;
    }
}
