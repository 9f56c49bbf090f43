package com.ericsson.ltng.lte.format.hicap;

/**
 * Holds one parsed HiCap trace header between HiCapHeaderFormatter.parseHiCapHeader and
 * formatHiCapHeader. The String fields and duId stay null when their source is absent, and the
 * formatter then leaves them out of the line.
 */
public class HiCapHeaderData
{

    private String bfn;
    /**
     * Boxed so that an absent DU id stays null and no "duId:" item is printed. The int fields
     * cannot mark absence and default to 0.
     */
    private Integer duId;
    /**
     * Left at 0 unless the formatter has printSequenceNumber on.
     */
    private int sequenceNumber;
    private int producerId;
    private int traceGroupId;
    private int traceId;
    /**
     * This, level, file and lineNo come from the STRID lookup and stay null when no item matches.
     * File and lineNo are set only with extendedStrid.
     */
    private String uTraceId;
    private String level;
    private String file;
    private String srcHostAddress;
    private String lineNo;
    private String timeMicroseconds;
    /**
     * Parsing always sets this and traceObject, to the translated name or to the numeric id as
     * decimal text when no name is found.
     */
    private String traceGroup;
    private String traceObject;

    /**
     * @return the bfn
     */
    public String getBfn()
    {

        return bfn;
    }

    /**
     * @return the duId
     */
    public Integer getDuId()
    {

        return duId;
    }

    /**
     * @return the sequenceNumber
     */
    public int getSequenceNumber()
    {

        return sequenceNumber;
    }

    /**
     * @return the producerId
     */
    public int getProducerId()
    {

        return producerId;
    }

    /**
     * @return the traceGroupId
     */
    public int getTraceGroupId()
    {

        return traceGroupId;
    }

    /**
     * @return the traceId
     */
    public int getTraceId()
    {

        return traceId;
    }

    /**
     * @return the uTraceId
     */
    public String getUTraceId()
    {

        return uTraceId;
    }

    /**
     * @return the level
     */
    public String getLevel()
    {

        return level;
    }

    /**
     * @return the file
     */
    public String getFile()
    {

        return file;
    }

    /**
     * @return the srcHostAddress
     */
    public String getSrcHostAddress()
    {

        return srcHostAddress;
    }

    /**
     * @return the lineNo
     */
    public String getLineNo()
    {

        return lineNo;
    }

    /**
     * @return the timeMicroseconds
     */
    public String getTimeMicroseconds()
    {

        return timeMicroseconds;
    }

    /**
     * @return the traceGroup
     */
    public String getTraceGroup()
    {

        return traceGroup;
    }

    /**
     * @return the traceObject
     */
    public String getTraceObject()
    {

        return traceObject;
    }

    /**
     * @param bfn the bfn to set
     */
    public void setBfn(final String bfn)
    {

        this.bfn = bfn;
    }

    /**
     * @param duId the duId to set
     */
    public void setDuId(final Integer duId)
    {

        this.duId = duId;
    }

    /**
     * @param sequenceNumber the sequenceNumber to set
     */
    public void setSequenceNumber(final int sequenceNumber)
    {

        this.sequenceNumber = sequenceNumber;
    }

    /**
     * @param producerId the producerId to set
     */
    public void setProducerId(final int producerId)
    {

        this.producerId = producerId;
    }

    /**
     * @param traceGroupId the traceGroupId to set
     */
    public void setTraceGroupId(final int traceGroupId)
    {

        this.traceGroupId = traceGroupId;
    }

    /**
     * @param traceId the traceId to set
     */
    public void setTraceId(final int traceId)
    {

        this.traceId = traceId;
    }

    /**
     * @param uTraceId the uTraceId to set
     */
    public void setUTraceId(final String uTraceId)
    {

        this.uTraceId = uTraceId;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(final String level)
    {

        this.level = level;
    }

    /**
     * @param file the file to set
     */
    public void setFile(final String file)
    {

        this.file = file;
    }

    /**
     * @param srcHostAddress the srcHostAddress to set
     */
    public void setSrcHostAddress(final String srcHostAddress)
    {

        this.srcHostAddress = srcHostAddress;
    }

    /**
     * @param lineNo the lineNo to set
     */
    public void setLineNo(final String lineNo)
    {

        this.lineNo = lineNo;
    }

    /**
     * @param timeMicroseconds the timeMicroseconds to set
     */
    public void setTimeMicroseconds(final String timeMicroseconds)
    {

        this.timeMicroseconds = timeMicroseconds;
    }

    /**
     * @param traceGroup the traceGroup to set
     */
    public void setTraceGroup(final String traceGroup)
    {

        this.traceGroup = traceGroup;
    }

    /**
     * @param traceObject the traceObject to set
     */
    public void setTraceObject(final String traceObject)
    {

        this.traceObject = traceObject;
    }
}
