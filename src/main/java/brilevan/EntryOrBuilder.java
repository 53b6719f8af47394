/*
 * Declares a lite protobuf message-or-builder view, restating the default-instance and
 * initialization checks it inherits.
 */
package brilevan;

import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;

public interface EntryOrBuilder extends MessageLiteOrBuilder {
  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}
