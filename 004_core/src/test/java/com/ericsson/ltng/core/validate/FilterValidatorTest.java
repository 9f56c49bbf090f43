package com.ericsson.ltng.core.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.resource.TraceObserver;
import com.ericsson.ltng.core.util.Scanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The --filter query and its hide option: which traces stay valid.
 */
class FilterValidatorTest {

  private static final String CTF = "{\"layers\": [{\"name\": \"CTF\", \"fields\": [{\"name\": \"com_ericsson_triobjif:INFO\", \"fields\": ["
      + "{\"name\": \"msg\", \"value\": \"UE context created RacUeRef 5\"}]}]}]}";
  private static final String CPP_RRC = "{\"layers\": [{\"name\": \"CPP\", \"fields\": [{\"name\": \"message\", \"value\": \"Receive UL_DCCH RacUeRef 7\"}], "
      + "\"layers\": [{\"name\": \"RRC\", \"fields\": [{\"name\": \"pdu\", \"type\": \"binary/objective\", \"value\": {\"type\": \"UL_DCCH_Message\", "
      + "\"seq\": {\"message\": {\"choice\": {\"rrcConnectionSetupComplete\": {\"seq\": {\"selectedPLMN_Identity\": 1}}}}}}}]}]}]}";
  private static final String LTE = "{\"layers\": [{\"name\": \"LTEEvent\", \"fields\": [{\"name\": \"eventId\", \"value\": 3108}, "
      + "{\"name\": \"RRC_RRC_CONNECTION_SETUP\", \"fields\": [{\"name\": \"EVENT_PARAM_RAC_UE_REF\", \"value\": 5}, {\"name\": \"EVENT_PARAM_CELL_ID\", \"value\": 1}]}]}]}";
  private static final String TEXT_AND_LTE = "{\"layers\": [{\"name\": \"Text\", \"fields\": [{\"name\": \"message\", \"value\": \"x\"}]}, "
      + "{\"name\": \"LTEEvent\", \"fields\": [{\"name\": \"eventId\", \"value\": 3108}]}]}";
  private static final List<String> TRACES = List.of(CTF, CPP_RRC, LTE, TEXT_AND_LTE);

  @Test
  void queryTermsMatchAnyLayerPartAndEveryTopLayerMustMatch() throws Exception {
    // component and trace type are parts of the first field's name, matched as substrings
    assertEquals(List.of(true, false, false, false), valid("triobjif", ""));
    assertEquals(List.of(true, false, false, false), valid("trace_type=IN", ""));
    assertEquals(List.of(false, false, false, false), valid("component=ueh", ""));
    // a layer name, a field at any depth, an element of an ASN.1 sub-layer
    assertEquals(List.of(false, false, true, false), valid("LTEEvent", ""));
    assertEquals(List.of(false, false, true, false), valid("EVENT_PARAM_CELL_ID", ""));
    assertEquals(List.of(false, true, false, false), valid("rrcConnectionSetupComplete", ""));
    // values compare exactly, in fields and in ASN.1 elements
    assertEquals(List.of(false, false, true, false), valid("EVENT_PARAM_CELL_ID=1", ""));
    assertEquals(List.of(false, false, false, false), valid("EVENT_PARAM_CELL_ID=01", ""));
    assertEquals(List.of(false, true, false, false), valid("selectedPLMN_Identity=1", ""));
    // ueref= finds the reference in CTF and CPP text and in event parameters; terms are ORed
    assertEquals(List.of(true, false, true, false), valid("ueref=5", ""));
    assertEquals(List.of(true, true, true, false), valid("ueref=7,triobjif,eventId", ""));
    // a message with two top layers is kept only when both match
    assertEquals(List.of(false, false, true, true), valid("eventId,message=x", ""));
  }

  @Test
  void hideKeepsWhatDoesNotMatch() throws Exception {
    assertEquals(List.of(false, true, true, true), valid("triobjif", "hide"));
    assertEquals(List.of(false, true, true, true), valid("triobjif", "x,hide"));
    assertEquals(List.of(true, false, false, false), valid("triobjif", " hide"));
    // a message is kept only when none of its top layers matches
    assertEquals(List.of(true, true, false, false), valid("LTEEvent", "hide"));
  }

  private static List<Boolean> valid(String filterText, String filterOptions) throws Exception {
    FilterValidator validator = new FilterValidator();
    validator.setTraceObserver(new TraceObserver());
    Scanner.getInstance().update(validator, "filterText", filterText);
    Scanner.getInstance().update(validator, "filterOptions", filterOptions);
    validator.initialize();
    List<Boolean> valid = new ArrayList<>();
    for (String trace : TRACES) {
      EventContext context = EventContext.create(RecordNotation.parse(trace, null), 1);
      validator.process(context);
      valid.add(context.isValid());
    }
    return valid;
  }
}
