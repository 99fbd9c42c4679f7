package com.fenlenix.impl.dropview.model.technic.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * parseFromString takes back the description texts the graph classes give to the graph type items.
 */
public class TypeGraphEnumTest {

	@Test
	public void theLogAndCoulombDescriptionsParseBackToTheirGraph() throws Exception {
		assertEquals(TypeGraphEnum.E, TypeGraphEnum.parseFromString(new TypeGraphEImpl().getDescription()));
		assertEquals(TypeGraphEnum.E, TypeGraphEnum.parseFromString(new TypeGraphEImpl().getECLDescription()));
		assertEquals(TypeGraphEnum.H, TypeGraphEnum.parseFromString(new TypeGraphHImpl().getECLDescription()));
	}
}
