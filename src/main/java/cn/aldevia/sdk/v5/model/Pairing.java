/*
 * A plain holder for a pairing id and key, both public and mutable.
 */
package cn.aldevia.sdk.v5.model;

import org.jetbrains.annotations.NotNull;

public class Pairing {
	public String id;
	public String key;

	public Pairing(){}

	@Override
	public String toString(){
		return "{\"id\":"+id+",\"key\":"+key+"}";
	}

	public Pairing(@NotNull String id, @NotNull String key) {
		this.id = id;
		this.key = key;
	}
}
