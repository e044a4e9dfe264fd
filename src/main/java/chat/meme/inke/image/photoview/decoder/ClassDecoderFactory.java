/*
 * Makes a fresh decoder on each make() call by reflectively invoking the given class's no-argument
 * constructor.
 */
package chat.meme.inke.image.photoview.decoder;

import android.support.annotation.NonNull;

public class ClassDecoderFactory<T> implements DecoderFactory<T> {

	private Class<? extends T> clazz;

	public ClassDecoderFactory(@NonNull Class<? extends T> clazz){
		this.clazz = clazz;
	}

	@Override
	public T make() throws IllegalAccessException, InstantiationException {
		return clazz.newInstance();
	}
}
