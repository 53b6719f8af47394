package encoder;

import encoding.Encoder;
import encoding.StreamEncoder;

/**
 * Registry for encoding type.
 *
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {
    /**
     * Register {@link Encoder} for the given type.
     *
     * @param transformableType transformable type to register {@link Encoder}
     * @param encoder           encoder
     * @param <U>               type of transformable
     */
    <U> T registerEncoder(Class<U> transformableType, Encoder<? super U> encoder);

    /**
     * Register {@link StreamEncoder} for the given type.
     *
     * @param transformableType transformable type to register {@link StreamEncoder}
     * @param streamEncoder     streaming encoder
     * @param <U>               type of transformable
     */
    <U> T registerEncoder(Class<U> transformableType, StreamEncoder<? super U> streamEncoder);
}
