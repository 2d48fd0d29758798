/*
 * Resolves a field name of a given FieldType into a value and label pair, and may throw
 * OrchestrationGenerationException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public interface FieldResolver {
    ResolvedField resolveField(String field, FieldType fieldType) throws OrchestrationGenerationException;

    interface ResolvedField {
        String getValue();

        String getLabel();
    }
}
