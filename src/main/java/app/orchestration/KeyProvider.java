/*
 * Provider contract that adds access to a key material object.
 */
package app.orchestration;

public interface KeyProvider extends BaseProvider {
    keys.KeyMaterial getKeyMaterial();
}
