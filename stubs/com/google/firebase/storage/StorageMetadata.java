// Stand-in for Firebase Storage's StorageMetadata (not served by any registry): the metadata of a
// stored file.
package com.google.firebase.storage;

/**
 * It is empty, unlike Firebase's, which reports name, size and content type.
 */
public class StorageMetadata {
}
