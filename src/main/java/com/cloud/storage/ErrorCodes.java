/*
 * Error code strings the storage service returns, for comparison with
 * ServiceException.getErrorCode. Interface fields are implicitly public static final.
 */
package com.cloud.storage;

public interface ErrorCodes
{
	String ACCESS_DENIED = "AccessDenied";
	String BUCKET_ALREADY_EXISTS = "BucketAlreadyExists";
	String BUCKET_NOT_EMPTY = "BucketNotEmpty";
	String ENTITY_TOO_LARGE = "EntityTooLarge";
	String INVALID_BUCKET_NAME = "InvalidBucketName";
	String TOO_MANY_BUCKETS = "TooManyBuckets";
	String INVALID_ACCESS_KEY_ID = "InvalidAccessKeyId";
	String NO_SUCH_BUCKET = "NoSuchBucket";
	String NO_SUCH_KEY = "NoSuchKey";
	
}
