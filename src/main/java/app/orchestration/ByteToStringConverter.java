package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

/**
 * Single abstract method, so a lambda or method reference can implement it.
 */
public interface ByteToStringConverter {

    /**
     * Convertit un octet en chaîne selon le FieldType donné.
     *
     * @param octet     valeur à convertir
     * @param fieldName type de champ
     * @return chaîne représentant l'octet
     */
    String convert(byte octet, FieldType fieldName);
}
