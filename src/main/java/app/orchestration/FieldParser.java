/*
 * Declares one method that turns a plain key of a given field type into a string and may fail with
 * OrchestrationParsingException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

public interface FieldParser
{
    String parse(String plainKey, FieldType fieldType) throws OrchestrationParsingException;
}
