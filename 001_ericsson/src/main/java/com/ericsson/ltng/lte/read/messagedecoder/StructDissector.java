/*
 * Dissects raw bytes as the struct named in the context, using the default interface model and the
 * translation type that decodeStruct put there. When no model is loaded or no dissector exists for
 * that name, it returns one field named after the struct with a single "data" child covering the
 * whole input. Otherwise it makes the struct dissector the root field dissector and hands it the
 * same context and data.
 */
package com.ericsson.ltng.lte.read.messagedecoder;

import com.ericsson.jango.core.data.IDataInfo;
import com.ericsson.jango.core.dissect.AbstractDissector;
import com.ericsson.jango.core.dissect.IDissector;
import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.FieldInfo;
import com.ericsson.jango.core.message.IFieldType;
import com.ericsson.jango.core.message.Layer;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.payload.BasicPayload;
import com.ericsson.jango.core.payload.IPayload;
import com.ericsson.jango.core.protocol.IDissectorProtocol;
import com.ericsson.jango.core.protocol.IPayloadProtocol;
import com.ericsson.jango.core.util.FieldTypeRegistry;
import com.ericsson.jango.core.util.FieldUtility;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.TranslationType;
import com.ericsson.jango.protocol.common.translation.ifmodel.IfModel;
import com.ericsson.jango.protocol.common.translation.ifmodel.IfModelDissectorFactory;

import java.util.Arrays;
import java.util.List;

public class StructDissector extends AbstractDissector implements IPayloadProtocol, IDissectorProtocol {

    private static final FieldInfo DATA_FIELD_INFO = FieldUtility.createInfo("data");

    @Override
    public Field dissect(Layer layer, Field parent, MessageContext context, IDataInfo data) {
        String name = context.get("structName");
        IfModel ifModel = TranslationFactory.getInterfaceModelCache().getDefaultIfModel();
        if (ifModel == null) {
            // Retry once, then fall back to a raw binary field
            ifModel = TranslationFactory.getInterfaceModelCache().getDefaultIfModel();
            if (ifModel == null) {
                return createBinaryField(FieldUtility.createInfo(name), data);
            }
        }

        IfModelDissectorFactory ifModelDissectorFactory = new IfModelDissectorFactory(ifModel);
        TranslationType translationType = context.get("translationType", TranslationType.class);

        // A missing translation type passes a null build target to the factory.
        String buildTarget = translationType == null ? null : translationType.getIfModelBuildTargetName();
        IDissector structDissector = ifModelDissectorFactory.createDissectorFromName(name, buildTarget);
        if (structDissector == null) {
            return createBinaryField(FieldUtility.createInfo(name), data);
        }

        // Set before delegating, so the struct's own fields form the layer's root and no wrapper
        // field is added.
        setRootFieldDissector(structDissector);
        return structDissector.dissect(null, null, context, data);
    }

    @Override
    public List<IDissector> getDissectors() {
        return Arrays.asList(new StructDissector());
    }

    @Override
    public IPayload getPayload() {
        return new BasicPayload();
    }

    /**
     * The parent field has the U0 type, and its one child is sized by the data length, so
     * undecodable input is still shown whole.
     */
    private static Field createBinaryField(FieldInfo fieldInfo, IDataInfo dataInfo) {
        Field ret = dataInfo.createField(fieldInfo, FieldTypeRegistry.U0);
        IFieldType fieldType = FieldUtility.createType(dataInfo.getLength(), false);
        Field dataField = dataInfo.createField(DATA_FIELD_INFO, fieldType);
        ret.addChild(dataField);
        return ret;
    }
}
