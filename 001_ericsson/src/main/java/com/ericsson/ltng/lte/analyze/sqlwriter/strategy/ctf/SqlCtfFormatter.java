/*
 * Flattens the fields of decoded layers into SQL structures. Each top-level field of each layer
 * becomes a row with time, relative time, cpu_id and its leaf children as columns, whose values
 * are read by name from the message's JSON view. Children that have sub-children or elements
 * become separate rows linked to that row by parentId. The relative-time base lives in the
 * instance, so one formatter must be reused across messages for rtime to be meaningful.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy.ctf;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.write.sql.util.datastructure.Parameter;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;
import com.ericsson.ltng.lte.analyze.json.JsonHandler;
import com.ericsson.ltng.lte.analyze.json.JsonLayer;
import com.ericsson.ltng.lte.analyze.sqlwriter.util.IdGenerator;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class SqlCtfFormatter {

  /**
   * Null until the first call of calculateRTime, which sets it to that message's time.
   */
  private Long firstMessageTimeMicroseconds;

  /**
   * Creates structure list by iterating through the fields of the layers of the decoded message
   *
   * @param layers list of layers from decoded message
   * @param jsonObject the JSON representation of the message
   * @param currentMessageTime time of the current message in microseconds
   * @return list of Structures
   */
  public List<Structure> createStructures(List<ILayer> layers, JsonLayer jsonObject,
                                          long currentMessageTime) {
    List<Structure> structures = new LinkedList<>();
    layers.forEach(layer -> layer.getFields().forEach(
        rootField -> structures.addAll(createStructuresForRootField(rootField, jsonObject,
            currentMessageTime))
    ));
    return structures;
  }

  private List<Structure> createStructuresForRootField(IField rootField,
      JsonLayer jsonObject, long currentMessageTime) {
    List<Structure> structures = new LinkedList<>();
    List<Parameter> parameterList = prepareCommonParametersList(currentMessageTime,
            jsonObject.getFields().get("cpu_id"));
    int rootId = IdGenerator.getIdForStruct(rootField.getName());

    rootField.getChildren()
        .forEach((IField field) -> {
          // Leaf test: no children and no element list. Such fields become columns of the root
          // row, valued from the JSON's top-level entry of the same name rather than from the
          // field itself.
          if (!field.hasChildren() && !Objects.nonNull(field.getElements())) {
            parameterList.add(new Parameter(
                field.getName(),
                jsonObject.getFields().get(field.getName()))
            );
          } else {
            structures.addAll(handleChildrenValues(rootField, rootId, field));
          }
        });

    // The root row is added after its child rows. For example, root A with leaf x and field y
    // holding two elements yields A_y (index 0), A_y (index 1), then A with time, rtime_micro,
    // cpu_id and x.
    structures.add(new Structure(rootId, rootField.getName(), parameterList));
    return structures;
  }


  private List<Parameter> prepareCommonParametersList(long utcTimeMicroseconds, Object cpuId) {
    LinkedList<Parameter> commonParameters = new LinkedList<>();
    commonParameters.add(new Parameter("time", JsonHandler.generateTimeMicroseconds(utcTimeMicroseconds)));
    commonParameters.add(new Parameter("rtime_micro", calculateRTime(utcTimeMicroseconds)));
    commonParameters.add(new Parameter("cpu_id", cpuId));
    return commonParameters;
  }

  /**
   * Example: a first call with 1,000,000 fixes the base, and a later 1,250,000 returns 250,000;
   * earlier times give negative values.
   */
  private long calculateRTime(long utcTimeMicroseconds) {
    if (Objects.isNull(firstMessageTimeMicroseconds)) {
      firstMessageTimeMicroseconds = utcTimeMicroseconds;
    }
    return utcTimeMicroseconds - firstMessageTimeMicroseconds;
  }

  private List<Structure> handleChildrenValues(IField rootField, int parentId,
      IField field) {
    List<Structure> structuresForChildren = new LinkedList<>();
    // Children take precedence over elements. Deeper levels are not recursed; each one is
    // formatted into a single value.
    List<IField> children = field.hasChildren() ? field.getChildren() : field.getElements();
    if (Objects.nonNull(children)) {
      children.forEach(value -> {
        Structure childStructure = createChildStructure(rootField.getName(),
            parentId, field.getName(), children.indexOf(value), value);
        structuresForChildren.add(childStructure);
      });
    }
    return structuresForChildren;
  }

  private Structure createChildStructure(String parentName, int parentId,
      String childName, int index, IField value) {
    String name = parentName + "_" + childName;
    return new Structure(IdGenerator.getIdForStruct(name), name,
        List.of(
                new Parameter("parentId", parentId, parentName),
                new Parameter("index", index),
                new Parameter(childName, JsonHandler.format(value))
        ));
  }

}
