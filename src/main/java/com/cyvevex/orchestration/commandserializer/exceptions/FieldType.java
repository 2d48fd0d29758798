package com.cyvevex.orchestration.commandserializer.exceptions;

/**
 * Types of fields which can cause a Serializer Runtime Exception.
 */
public enum FieldType {
    /**
     * The Orchestration command.
     */
    ORCHESTRATION_COMMAND,

    /**
     * The serial number.
     */
    SERIAL_NUMBER,

    /**
     * A string.
     */
    STRING_TO_BYTES,

    /**
     * A string.
     */
    BYTES_TO_STRING,

    /**
     * A string.
     */
    BYTES_TO_HEXA,

    /**
     * A string.
     */
    BYTES_AS_STRING,

    /**
     * The serial number prefix.
     */
    SERIAL_NUMBER_PREFIX,

    /**
     * The serial number suffix.
     */
    SERIAL_NUMBER_SUFFIX,

    /**
     * The command type.
     */
    COMMAND_TYPE,

    /**
     * The previous command type.
     */
    PREVIOUS_COMMAND_TYPE,

    /**
     * The timestamp.
     */
    TIMESTAMP,

    /**
     * Local authentication protection type.
     */
    LOCAL_PROTECTION_TYPE,

    /**
     * Local authentication protection type provider.
     */
    LOCAL_PROTECTION_TYPE_PROVIDER,

    /**
     * Remote biometric authentication protection type.
     */
    REMOTE_BIOMETRIC_PROTECTION_TYPE,

    /**
     * Remote biometric authentication protection type provider.
     */
    REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER,

    /**
     * Secure channel deciphered message.
     */
    SECURE_CHANNEL_DECIPHERER_INTERNAL,

    /**
     * Encrypted AES encryption parameters.
     */
    SECURE_CHANNEL_ENCRYPTED_AES_ENCRYPTION_PARAMS,

    /**
     * AES encryption parameters.
     */
    ENCRYPTION_PARAMS,

    /**
     * AES encryption key.
     */
    ENCRYPTION_KEY,

    /**
     * AES initial vector.
     */
    INITIAL_VECTOR,

    /**
     * AES signature key.
     */
    SIGNATURE_KEY,

    /**
     * AES encrypted data.
     */
    ENCRYPTED_DATA,

    /**
     * AES encrypted data signature.
     */
    ENCRYPTED_DATA_SIGNATURE,

    /**
     * AES deciphered data.
     */
    DECIPHERED_DATA,

    /**
     * TLV field not well formed.
     */
    TLV_STRING,

    /**
     * The version field.
     */
    VERSION,

    /**
     * A SecureUnpackager.
     */
    SECURE_UNPACKAGER,

    /**
     * An OCTlvGenerator.
     */
    OCTLV_GENERATOR,

    /**
     * A TLV generator.
     */
    TLV_GENERATOR,

    /**
     * Secure channel Cipherer internal.
     */
    SECURE_CHANNEL_CIPHERER_INTERNAL,

    /**
     * MessageToSignGenerator internal.
     */
    SECURE_CHANNEL_MESSAGE_TO_SIGN_GENERATOR_INTERNAL,

    /**
     * User identifier of the user registering
     */
    USER_IDENTIFIER,

    /**
     * User idientifier and password concatenated
     */
    REGISTRATION_IDENTIFIER_PASSWORD,

    /**
     * User identifier
     */
    REGISTRATION_IDENTIFIER_NO_PASSWORD,

    /**
     * Client ephemeral public key
     */
    CLIENT_EPHEMERAL_PUBLIC_KEY,

    /**
     * Client evidence message
     */
    CLIENT_EVIDENCE_MESSAGE,

    /**
     * Device Code of the user registering
     */
    DEVICE_CODE,

    /**
     * Signature of a command without password.
     */
    SIGNATURE_NO_PASSWORD,

    /**
     * Signature of a command with password.
     */
    SIGNATURE_PASSWORD,

    /**
     * Sequence number without password.
     */
    SEQUENCE_NUMBER_NO_PASSWORD,

    /**
     * Sequence number with password.
     */
    SEQUENCE_NUMBER_PASSWORD,

    /**
     * CDDC data.
     */
    CDDC_DATA,

    /**
     * Server ephemeral public key
     */
    SERVER_EPHEMERAL_PUBLIC_KEY,

    /**
     * Salt
     */
    SALT,

    /**
     * Server evidence message
     */
    SERVER_EVIDENCE_MESSAGE,

    /**
     * Encrypted instance material
     */
    ENCRYPTED_LICENSE_ACTIVATION_MESSAGE,

    /**
     * Encryption counter
     */
    ENCRYPTION_COUNTER,

    /**
     * MAC
     */
    MAC,

    /**
     * Instance key (no password scenear)
     */
    INSTANCE_ACTIVATION_MESSAGE_NO_PASSWORD,

    /**
     * Instance key (password scenario)
     */
    INSTANCE_ACTIVATION_MESSAGE_PASSWORD,

    /**
     * Secure packager.
     */
    SECURE_PACKAGER,

    /**
     * Secure packaging params.
     */
    SECURE_PACKAGING_PARAMS,

    /**
     * Secure packager encrypted encryption params.
     */
    ENCRYPTED_ENCRYPTION_PARAMS,

    /**
     * TLV data map.
     */
    TLV_DATA_MAP,

    /**
     * TLV value.
     */
    TLV_VALUE,

    /**
     * TLV tag.
     */
    TLV_TAG,

    /**
     * Return code of the user choice.
     */
    RETURN_CODE,

    /**
     * Secure channel ciperer object.
     */
    SECURE_CHANNEL_CIPHERER,

    /**
     * Sequence number.
     */
    SEQUENCE_NUMBER,

    /**
     * Session identifier.
     */
    SESSION_IDENTIFIER,

    /**
     * Challenge Key.
     */
    CHALLENGE_KEY,

    /**
     * User choice (accept or refuse)
     */
    USER_CHOICE,

    /**
     * Signature data that must be performed.
     */
    SIGNATURE_DATA,

    /**
     * Biometric model.
     */
    BIOMETRIC_MODEL,

    /**
     * Hash of the data to display.
     */
    DATA_TO_DISPLAY_HASH,

    /**
     * Data to sign.
     */
    DATA_TO_SIGN,

    /**
     * Data to display.
     */
    DATA_TO_DISPLAY,

    /**
     * Execution block
     */
    EXECUTION_BLOCK,

    /**
     * List of execution blocks
     */
    EXECUTION_BLOCK_LIST,

    /**
     * Notification identifier
     */
    NOTIFICATION_IDENTIFIER,

    /**
     * Secure channel deciphered object.
     */
    SECURE_CHANNEL_DECIPHERER,

    /**
     * Secure channel user credentials object.
     */
    SECURE_CHANNEL_USER_CREDENTIALS,

    /**
     * TLV message to sign generator object.
     */
    MESSAGE_TO_SIGN_GENERATOR,

    /**
     * AES encryption params in TLV format.
     */
    AES_ENCRYPTION_PARAMS_TLV,

    /**
     * Protected notification identifier.
     */
    PROTECTED_NOTIFICATION_IDENTIFIER,

    /**
     * Data to encrypt.
     */
    DATA_TO_ENCRYPT,

    /**
     * Data to decrypt.
     */
    DATA_TO_DECRYPT,

    /**
     * Signature to compare when checking is performed.
     */
    SIGNATURE_TO_CHECK,

    /**
     * Concatenated encryption key and initial vector.
     */
    ENCRYPTION_KEY_INITIAL_VECTOR,

    /**
     * Data to hash.
     */
    DATA_TO_HASH,

    /**
     * Hash to validate.
     */
    HASH_TO_VALIDATE,

    /**
     * Otp
     */
    OTP,

    /**
     * Challenge
     */
    CHALLENGE,

    /**
     * octlv parser
     */
    OCTLV_PARSER,

    /**
     * encrypted data to sign
     */
    ENCRYPTED_DATA_TO_SIGN,

    /**
     * Sub command authentication request parameters.
     */
    SUB_CMD_AUTH_REQUEST_PARAMETERS,

    /**
     * Execution order.
     */
    EXECUTION_ORDER,

    /**
     * Sub command DIGIPASS authentication request parameters.
     */
    SUB_CMD_AUTH_REQUEST_DIGIPASS_PARAMETERS,

    /**
     * Sub command crypto app index data.
     */
    CRYPTO_APP_INDEX_DATA,

    /**
     * Sub command biometric authentication request parameters.
     */
    SUB_CMD_AUTH_REQUEST_BIOMETRIC_PARAMETERS,

    /**
     * Sub command authentication response parameters.
     */
    SUB_CMD_AUTH_RESPONSE_PARAMETERS,

    /**
     * Sub command DIGIPASS authentication response parameters.
     */
    SUB_CMD_AUTH_RESPONSE_DIGIPASS_PARAMETERS,

    /**
     * Sub command authentication response protection flag.
     */
    PROTECTION_FLAG,

    /**
     * Sub command basic response.
     */
    SUB_CMD_BASIC_COMMAND_RESPONSE,

    /**
     * Long value.
     */
    LONG_VALUE,

    /**
     * String value.
     */
    STRING_VALUE,

    /**
     * Integer value.
     */
    INTEGER_VALUE,

    /**
     * Bytes value.
     */
    BYTES_VALUE,

    /**
     * Hexa string.
     */
    HEXA_STRING,

    /**
     * Alpha string.
     */
    ALPHA_STRING,

    /**
     * Bytes list.
     */
    BYTES_LIST,

    /**
     * Reference.
     */
    REFERENCE,

    /**
     * Charset.
     */
    CHARSET,

    /**
     * Byte TLV value.
     */
    TLV_BYTE_VALUE,

    /**
     * Domain.
     */
    DOMAIN,

    /**
     * Session status.
     */
    SESSION_STATUS,

    /**
     * Response session identifier.
     */
    COMMAND_SESSION_IDENTIFIER,

    /**
     * Component version.
     */
    COMPONENT_VERSION,

    /**
     * Error readable message
     */
    ERROR_READABLE_MESSAGE,

    /**
     * Error custom payload
     */
    ERROR_CUSTOM_PAYLOAD,

    /**
     * Error type
     */
    ERROR_TYPE,

    /**
     * Unique identifier of the response
     */
    REQUEST_IDENTIFIER,

    /**
     * Unknown exception.
     */
    UNKNOWN;
}
