package encoder;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

/**
 * Registry for encoding type.
 *
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {
    /**
     * Register {@link ObjectEncoder} for the given type.
     *
     * @param transformableType transformable type to register {@link ObjectEncoder}
     * @param encoder           encoder
     * @param <U>               type of transformable
     */
    <U> T registerEncoder(Class<U> transformableType, ObjectEncoder<? super U> encoder);

    /**
     * Register {@link ValueEncoder} for the given type.
     *
     * @param transformableType transformable type to register {@link ValueEncoder}
     * @param streamEncoder     streaming encoder
     * @param <U>               type of transformable
     */
    <U> T registerEncoder(Class<U> transformableType, ValueEncoder<? super U> streamEncoder);
}
