package app.orchestration;

/**
 * Empty class with no members or behaviour.
 */
public class ReservedMarker2 {
}
