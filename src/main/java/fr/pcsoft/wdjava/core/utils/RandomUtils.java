/*
 * Holds one java.util.Random, seeded when the class loads and shared by all callers.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Random;

/**
 * Générateur aléatoire partagé.
 */
public class RandomUtils
{
	public static final Random RANDOM = new Random();
}
