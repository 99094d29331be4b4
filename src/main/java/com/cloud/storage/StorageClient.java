/*
 * Gives one facade over a remote object-storage service, holding an access id and key. Each
 * operation builds a request, query or uploader object, passes the credentials to it, runs it and
 * returns its result. Every request method except listBuckets rethrows ServiceException unchanged
 * and wraps any other exception in a ServiceException whose code is NON_OSS_ERROR. Directory
 * operations are built from single-object calls: copyDirectory walks listings with copyObject, and
 * deleteDirectory, deleteDirectoryRecursive, deleteSubdirectories and deleteFilesInDirectory call
 * each other recursively. Credentials are read at call time, so they must be set before the first
 * request.
 */
package com.cloud.storage;

import com.cloud.storage.client.model.BucketAcl;
import com.cloud.storage.client.model.ObjectEntry;
import com.sdk.cloud.storage.model.ObjectMeta;
import com.cloud.storage.client.model.ObjectTarget;
import com.cloud.storage.client.model.listing.ObjectListQuery;
import com.cloud.storage.client.model.listing.UploadListQuery;
import com.cloud.storage.client.request.CopyObjectRequest;
import com.obvivia.request.DeleteBucketRequest;
import com.cloud.storage.client.request.DeleteBucketRuleRequest;
import com.obvivia.request.DeleteObjectRequest;
import com.cloud.storage.client.request.DeleteObjectsRequest;
import com.cloud.storage.client.request.GetBucketAclRequest;
import com.cloud.storage.client.request.GetBucketLocationRequest;
import com.obvivia.request.DownloadObjectRequest;
import com.obvivia.request.HeadObjectRequest;
import com.cloud.storage.client.request.ListMultipartUploadsRequest;
import com.obvivia.request.ListBucketsRequest;
import com.cloud.storage.client.request.ObjectExistsRequest;
import com.cloud.storage.client.request.ObjectWriteRequest;
import com.cloud.storage.client.request.PutObjectRequest;
import com.cloud.storage.client.request.SetBucketAclRequest;
import com.obvivia.request.OssRequest;
import com.cloud.storage.client.type.EntryType;
import com.sdk.cloud.util.CommonUtils;
import com.cloud.storage.common.MultipartUploader;
import com.sdk.cloud.storage.model.ObjectListing;

import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageClient {

	/**
	 * Read at every call rather than captured once, so a setter change affects only requests built
	 * afterwards. Both stay null until set.
	 */
	private String accessId;
	private String accessKey;

	public StorageClient() {
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/**
	 * Used for request classes that take no credentials in their constructor. The query and
	 * uploader classes receive them as constructor arguments instead.
	 */
	private void applyCredentials(OssRequest r) {
		r.setAccessId(accessId);
		r.setAccessKey(accessKey);
	}

	/**
	 * Wraps the key and the raw entries list in one ObjectTarget for the bucket and sends it as a
	 * single DeleteObjectsRequest.
	 */
	public ObjectEntry deleteObjects(String bucketName, String key, List entries) {
		try {
			ObjectTarget object = new ObjectTarget(key);
			object.setBucketName(bucketName);
			object.setEntries(entries);
			DeleteObjectsRequest request = new DeleteObjectsRequest(object);
			applyCredentials(request);
			return request.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public MultipartUploader initiateMultipartUpload(String bucketName, String key, String contentType,
			Integer partSize) {
		try {
			// The uploader receives the current credential strings. A later setAccessId or
			// setAccessKey on this client does not change an uploader already returned.
			return new MultipartUploader(accessId, accessKey, bucketName, key, contentType, partSize);
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectListing listObjects(String bucketName, Integer maxKeys) {

		try {
			// An empty prefix lists from the start of the bucket, up to maxKeys entries. It is the
			// same query that listObjectsWithPrefix builds when key is "".
			ObjectListQuery request = new ObjectListQuery(accessId, accessKey,bucketName, "", maxKeys);
			return request.listObjects();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectListing listObjectsWithPrefix(String bucketName, String key, Integer maxKeys) {
		try {
			// key is passed in the prefix position, so only keys under it are listed.
			ObjectListQuery request = new ObjectListQuery(accessId, accessKey,bucketName, key, maxKeys);
			return request.listObjects();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {

			throw new ServiceException(e);
		}
	}
	
	
	public String createFolder(String bucketName, String folderName) {
		try {
			// toDirName normalises the name before it is written as a DIR entry. The result is
			// whatever send returns.
			String dirName = CommonUtils.toDirName(folderName);
			PutObjectRequest request = new PutObjectRequest(bucketName, dirName, EntryType.DIR.toString());
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	
	public String createFolderWithType(String bucketName, String folderName,String objectType) {
		try {
			
			// Unlike createFolder, folderName is not passed through toDirName, so the caller must
			// supply it in directory form.
			PutObjectRequest request = new PutObjectRequest(bucketName, folderName, EntryType.DIR.toString());
			request.setObjectType(objectType);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	
	
	public String uploadObjectWithType(String bucketName, String objectName,String objectType, byte[] content) {
		try {
			// A String in the fourth argument selects the ObjectWriteRequest constructor that
			// takes an object type. The two flags here are false and true.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(),objectType, false, true, content);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	
	
	public String uploadObject(String bucketName, String objectName,  byte[] content) {
		try {
			// The four-argument PutObjectRequest constructor carries the content bytes.
			// createFolder uses the three-argument form with no bytes.
			PutObjectRequest request = new PutObjectRequest(bucketName, objectName, EntryType.DIR.toString(),  content);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	public String uploadObjectWithMetadata(String bucketName, String objectName, byte[] content, byte[] metadata) {
		try {
			// A byte[] in the fourth argument selects a different ObjectWriteRequest overload from
			// uploadObjectWithType. content comes first and metadata last, with the same false and
			// true flags.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(), content,false, true, metadata);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	

	/**
	 * The only request method with no try block. Whatever the request throws reaches the caller
	 * unwrapped.
	 */
	public List listBuckets() {
		ListBucketsRequest r = new ListBucketsRequest();
		applyCredentials(r);
		return r.listBuckets();
	}

	public boolean deleteBucket(String bucketName) {

		try {
			DeleteBucketRequest r = new DeleteBucketRequest(bucketName);
			applyCredentials(r);
			// Returns the boolean from the delete request unchanged.
			return r.delete();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean setBucketAcl(String bucketName, BucketAcl acl) {
		try {
			SetBucketAclRequest r = new SetBucketAclRequest(bucketName, acl);
			applyCredentials(r);
			return r.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Copies the directory entry itself first, then each listed entry under it. Subdirectories
	 * recurse through copyDirectory, so their entries are copied too, and files go through
	 * copyObject. Returns true only when no call threw; the first failure stops the walk and
	 * leaves the entries copied so far in place.
	 */
	public boolean copyDirectory(String bucketName, String sourceDir, String destBucketName, String destDir) {
		try {
			String sourceDirName = CommonUtils.toDirName(sourceDir);
			String destDirName = CommonUtils.toDirName(destDir);
			this.copyObject(bucketName, sourceDirName, destBucketName, destDirName);
			ObjectListing objects = this.listObjectsFromMarker(bucketName, sourceDirName);
			for (Object o : objects.getEntries()) {
				ObjectEntry entry = (ObjectEntry) o;
				if (entry.isDirectory()) {
					// Builds the destination key by swapping the first occurrence of the source
					// name. For example, with photos/ and backup/, the key photos/2023/a.jpg
					// becomes backup/2023/a.jpg. Pattern.quote makes characters such as dots
					// literal, and quoteReplacement stops $ or a backslash in the destination from
					// acting as a group reference.
					this.copyDirectory(bucketName, entry.getKey(), destBucketName,
							entry.getKey().replaceFirst(Pattern.quote(sourceDirName), Matcher.quoteReplacement(destDirName)));
				} else {
					this.copyObject(bucketName, entry.getKey(), destBucketName, entry.getKey().replaceFirst(Pattern.quote(sourceDirName), Matcher.quoteReplacement(destDirName)));
				}
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectListing listObjectsFromMarker(String bucketName, String prefix) {
		try {
			// Despite the name, this passes a prefix and no maxKeys, using the four-argument
			// query. The directory copy and delete walkers all list through here.
			ObjectListQuery r = new ObjectListQuery(accessId, accessKey,bucketName, prefix);
			return r.listObjects();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean deleteBucketRule(String bucketName) {
		try {
			DeleteBucketRuleRequest r = new DeleteBucketRuleRequest(bucketName);
			applyCredentials(r);
			return r.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	public String appendObject(String bucketName, String objectName,String objectType) {
		try {
			// Same builder as uploadObjectWithType except that the flags are true and false and no
			// content is passed.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(),objectType,true, false, null);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	
	public String appendObjectWithType(String bucketName, String objectName,String objectType, byte[] content) {
		try {
			
			// Same as uploadObjectWithType except that the first flag is true.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(),objectType,true, true, content);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	

	public String appendBytes(String bucketName, String objectName,byte[] content) {
		try {
			
			// Uses the byte[] overload with flags true and false and null metadata, so only the
			// content bytes are sent.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(),content,true, false, null);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	

	public String appendObjectWithMetadata(String bucketName, String objectName, byte[] content, byte[] metaData) {
		try {
			// The byte[] overload with both flags true, carrying both content and metaData.
			ObjectWriteRequest request = new ObjectWriteRequest(bucketName, objectName, EntryType.DIR.toString(),content, true, true, metaData);
			applyCredentials(request);
			return request.send();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}


	public boolean moveDirectory(String bucketName, String sourceDir, String destBucketName, String destDir) {
		try {
			// The copy must finish before the source is deleted. If the copy throws, the source is
			// untouched; if the delete throws, the copy is already in the destination.
			this.copyDirectory(bucketName, sourceDir, destBucketName, destDir);
			this.deleteDirectory(bucketName, sourceDir);
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectListing listBucketObjects(String bucketName) {
		try {
			// Same query as listObjectsFromMarker with an empty prefix, so it lists from the start
			// of the bucket.
			ObjectListQuery r = new ObjectListQuery(accessId, accessKey,bucketName, "");
			return r.listObjects();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean deleteDirectory(String bucketName, String dir) {
		try {
			String dirName = CommonUtils.toDirName(dir);
			// Contents go first, and the directory's own entry is removed last. For example, docs/
			// first loses its subdirectories, then its files, then the docs/ entry itself.
			this.deleteDirectoryRecursive(bucketName, dirName);
			this.deleteObject(bucketName, dirName);
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean deleteDirectoryRecursive(String bucketName, String dir) {
		try {
			String dirName = CommonUtils.toDirName(dir);
			// Subdirectories go before files. This method does not delete the directory's own
			// entry; deleteDirectory does that afterwards.
			this.deleteSubdirectories(bucketName, dirName);
			this.deleteFilesInDirectory(bucketName, dirName);
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean getObjectToFile(String bucketName, String objectName, String filePath) {
		try {
			DownloadObjectRequest o = new DownloadObjectRequest(bucketName, objectName);
			applyCredentials(o);
			// The stream is opened before fetch runs, so filePath is created or truncated even if
			// the download then fails. try-with-resources closes it either way.
			try (FileOutputStream fs = new FileOutputStream(filePath)) {
				fs.write(o.fetch().getData());
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean getObjectToFileWithOptions(String bucketName, String objectName, String filePath, byte[] decryptKey) {
		try {
			DownloadObjectRequest o = new DownloadObjectRequest(bucketName, objectName);
			// The decrypt key must be on the request before fetch runs, because fetch produces the
			// data written below.
			o.setDecryptKey(decryptKey);
			applyCredentials(o);
			try (FileOutputStream fs = new FileOutputStream(filePath)) {
				fs.write(o.fetch().getData());
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean deleteFilesInDirectory(String bucketName, String dir) {
		try {
			String dirName = CommonUtils.toDirName(dir);
			// Only non-directory entries are deleted. Directory entries are left for
			// deleteSubdirectories.
			ObjectListing objects = this.listObjectsFromMarker(bucketName, dirName);
			for (Object o : objects.getEntries()) {
				ObjectEntry entry = (ObjectEntry) o;
				if (entry.isDirectory() == false) {
					this.deleteObject(bucketName, entry.getKey());
				}
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectMeta getObject(String bucketName, String objectName) {
		try {
			DownloadObjectRequest o = new DownloadObjectRequest(bucketName, objectName);
			applyCredentials(o);
			// Returns the fetched ObjectMeta, which holds the object data read by getData
			// elsewhere in this class.
			return o.fetch();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectMeta getObjectWithOptions(String bucketName, String objectName, byte[] decryptKey) {
		try {
			DownloadObjectRequest o = new DownloadObjectRequest(bucketName, objectName);
			// The decrypt key is set before fetch, the same as in getObjectToFileWithOptions.
			o.setDecryptKey(decryptKey);
			applyCredentials(o);
			return o.fetch();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean deleteObject(String bucketName, String objectName) {
		try {
			DeleteObjectRequest o = new DeleteObjectRequest(bucketName, objectName);
			applyCredentials(o);
			// Returns the boolean from the delete request unchanged.
			return o.delete();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectMeta getObjectMetadata(String bucketName, String objectName) {
		try {
			HeadObjectRequest o = new HeadObjectRequest(bucketName, objectName);
			applyCredentials(o);
			// Uses a head request, which returns the object's metadata without its body.
			return o.getObjectMeta();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean doesObjectExist(String bucketName, String objectName) {
		try {
			ObjectExistsRequest o = new ObjectExistsRequest(bucketName, objectName);
			applyCredentials(o);
			// The answer comes from the request's perform call. Service errors are rethrown rather
			// than turned into false.
			return o.perform();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectMeta copyObject(String bucketName, String objectName, String destinationBucketName, String destinationObjectName) {
		try {
			// Source and destination buckets are separate arguments, so this can copy across
			// buckets as well as within one.
			CopyObjectRequest o = new CopyObjectRequest(bucketName, objectName, destinationBucketName, destinationObjectName);
			applyCredentials(o);
			return o.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public BucketAcl getBucketAcl(String bucketName) {
		try {
			GetBucketAclRequest o = new GetBucketAclRequest(bucketName);
			applyCredentials(o);
			// Returns the ACL that the request produces.
			return o.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectMeta moveObject(String bucketName, String objectName, String destinationBucketName, String destinationObjectName) {
		try {
			// If the copy throws, deleteObject is never reached and the source stays in place. The
			// copy's metadata is returned after the delete succeeds.
			ObjectMeta r = copyObject(bucketName, objectName, destinationBucketName, destinationObjectName);
			// The copy operation has succeeded, delete the original object
			deleteObject(bucketName, objectName);
			return r;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public boolean getObjectMetaToFile(String bucketName, String objectName, String filePath) {
		try {
			DownloadObjectRequest o = new DownloadObjectRequest(bucketName, objectName);
			applyCredentials(o);
			try (FileOutputStream fs = new FileOutputStream(filePath)) {
				// Writes the fetched object's data to filePath, using the same sequence as
				// getObjectToFile.
				fs.write(o.fetch().getData());
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectListing listMultipartUploads(String bucketName) {
		try {
			ListMultipartUploadsRequest r = new ListMultipartUploadsRequest(bucketName);
			applyCredentials(r);
			// The listing returned comes from an UploadListQuery built with the credentials and
			// the bucket.
			UploadListQuery lmu = new UploadListQuery(accessId, accessKey,bucketName);
			return lmu.list();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public ObjectTarget getBucketLocation ( String bucketName , String locationKey ) {
		try {
			// The location key and bucket are sent together as one ObjectTarget. The result is a
			// target returned by the request.
			ObjectTarget lc = new ObjectTarget(locationKey);
			lc.setBucketName(bucketName);
			GetBucketLocationRequest gc = new GetBucketLocationRequest(lc);
			applyCredentials(gc);
			return gc.execute();
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	public boolean deleteSubdirectories(String bucketName, String dir) {
		try {
			String dirName = CommonUtils.toDirName(dir);
			ObjectListing objects = this.listObjectsFromMarker(bucketName, dirName);
			for (Object o : objects.getEntries()) {
				ObjectEntry entry = (ObjectEntry) o;
				if (entry.isDirectory() == true) {
					// Each directory entry goes to deleteDirectory, which calls
					// deleteDirectoryRecursive and so returns here one level down. The recursion
					// ends at directories whose listing has no directory entries.
					this.deleteDirectory(bucketName, entry.getKey());
				}
			}
			return true;
		} catch (ServiceException oe) {
			throw oe;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
