package com.cyvevex.orchestration.commandserializer.commands.session.check;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

import app.orchestration.SignedRequestBase;
import app.orchestration.StringConstants;

/**
 * Check session status response Orchestration command.
 */
public class CheckSessionStatusResponseOC extends SignedRequestBase {
    // enums
    /**
     * Status of a session.
     */
    public static enum Status {
        // values
        /**
         * Unknown status representing a wrong initialization of the object
         */
        UNKNOWN,
        /**
         * Status of a pending request.
         */
        PENDING,

        /**
         * Status of a accepted request.
         */
        ACCEPTED,

        /**
         * Status of a refused request.
         */
        REFUSED,

        /**
         * Status of a expired request.
         */
        EXPIRED

    }

    // fields
    public Status status;

    public String sessionIdentifier;

    public String description;

    /**
     * @return the status
     */
    public Status getSessionStatus() {
        // Reads the status field, which is written by setStatus; the getter and setter names
        // differ.
        return this.status;
    }

    /**
     * @return the sessionIdentifier
     */
    public String getSessionIdentifier() {
        return this.sessionIdentifier;
    }

    /**
     * @param aSessionIdentifier the sessionIdentifier to set
     */
    public void setSessionIdentifier(final String aSessionIdentifier) {
        this.sessionIdentifier = aSessionIdentifier;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param aDescription the description to set
     */
    public void setDescription(final String aDescription) {
        this.description = aDescription;
    }

    /**
     * @param aStatus the status to set
     */
    public void setStatus(final Status aStatus) {
        this.status = aStatus;
    }

    // constructors
    /**
     * Main constructor.
     */
    public CheckSessionStatusResponseOC() {
        super();

        this.setCommandType(OrchestrationCommandType.CHECK_SESSION_STATUS_RESPONSE);

        // Starting at UNKNOWN means an object never filled in is not mistaken for PENDING or a
        // final state. getSessionStatus returns null only after setStatus(null).
        this.status = Status.UNKNOWN;
    }


    // public methods
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // Name only; the command type set in the constructor identifies the message.
        return StringConstants.checkSessionStatusFlowName;
    }
}
