/*
 * Contract for turning one field value into a string by its FieldType, failing with
 * OrchestrationGenerationException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public interface FieldSerializer {

    String serialize(String field, FieldType fieldType)
            throws OrchestrationGenerationException;

}
