package com.cloud.storage;

import com.cloud.storage.client.model.ErrorInfo;

/**
 * Root exception class for the OSS service. Any error processing an OSS API
 * (<code>ErrorCodes</code>) is reported with instances of this class. In case
 * the error is not an OSS API error, a pseudo error code is assigned to this
 * exception instance.
 */
public class ServiceException
    extends RuntimeException
{
    /** error code for any non-OSS runtime exceptions */
    public static final String NON_OSS_ERROR = "Non-OSS-Error";
	  
    /**
     * Fixed so serialized instances stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 9049791916458818831L;
    private String            errorCode;
    private String            hostId;
    private String            requestId;

    /**
     * Default constructor
     */
    public ServiceException()
    {
        super();
    }
    
    /**
     * Copies the code, request id and host id from a service error reply; info must not be null.
     */
    public ServiceException( ErrorInfo info  ) {
    	super( info.getMessage() );
    	this.setErrorCode( info.getCode() );
    	this.setRequestId(info.getRequestId());
    	this.setHostId( info.getHostId());
    }

    /**
     * Construct an exception with an explicit error message
     */
    public ServiceException(String errorMessage)
    {
        super(errorMessage);
        setErrorCode(NON_OSS_ERROR);
    }

    /**
     * Construct an exception with an explicit error message and cause
     */
    public ServiceException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
        setErrorCode(NON_OSS_ERROR);
    }
    
    /**
     * Sets every field directly, so code may be null and NON_OSS_ERROR is not assigned here.
     */
    public ServiceException(String message, Throwable cause, String code, String hostId, String reqId)
    {
        super(message, cause);
        this.errorCode = code;
        this.hostId = hostId;
        this.requestId = reqId;
    }

    /**
     * Construct an exception with an arbitrary cause
     */
    public ServiceException(Throwable cause)
    {
        // Used by StorageClient to wrap any non-service exception, which therefore reports
        // NON_OSS_ERROR.
        super(cause);
        setErrorCode(NON_OSS_ERROR);
    }

    /**
     * @return OSS error code if available, or <code>NON_OSS_ERROR</code> if the
     *         error is not OSS related
     */
    public String getErrorCode()
    {
        // Null after the no-argument constructor, because only the other constructors set a code.
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }


    /**
     * @return the request id, when available.
     */
    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String value)
    {
        requestId = value;
    }

    /**
     * @return the host id, when available.
     */
    public String getHostId()
    {
        return hostId;
    }

    public void setHostId(String value)
    {
        hostId = value;
    }
}
