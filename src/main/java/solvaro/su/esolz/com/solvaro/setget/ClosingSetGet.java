package solvaro.su.esolz.com.solvaro.setget;

/** A closing time of a business; only used as a list type. */
public class ClosingSetGet {
}
