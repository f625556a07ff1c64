package com.mivorio.dev205137.app331597;

/**
 * The type of Gallery34012_Content's attachedTask field; nothing creates one.
 */
final class ShareTask {
}
