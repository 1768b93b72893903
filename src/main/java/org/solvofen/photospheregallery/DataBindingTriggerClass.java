package org.solvofen.photospheregallery;

/**
 * Has no members; the suppression silences the warning that nothing references it.
 */
@SuppressWarnings({"unused"})
public class DataBindingTriggerClass {}
