package otp.codec;

/**
 * A class that contains Activation Code's data.
 *
 */
public class ActivationData {

    /**
     * The size comments match the checks in ActivationEncoder. secret and signature are each 16
     * hex characters.
     */
    public String rawInput;

    public byte group;                  // 4 bits

    public byte category;               // 6 bits

    // True when kind is 1
    public boolean hasFlag;

    public byte kind;              // 6 bits

    public String serialNumber;    // 10 chars

    public String secret;          // 8 bytes

    public String payload;         // even number of hex chars

    public String signature;       // 8 bytes
}
