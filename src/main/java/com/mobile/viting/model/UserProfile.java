/*
 * Mutable bean holding one user's profile data, with numeric attributes kept as boxed Integers and
 * free-text attributes as Strings. Every getter returns its field as stored, and every setter
 * overwrites it without checks, so any value passes through unchanged, including null. The class
 * is Serializable, so whole profiles can be written to and read from byte streams.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class UserProfile implements Serializable{
	/**
	 * Boxed Integer fields start as null until set, so callers must check before unboxing to int,
	 * which would throw NullPointerException on an unset field.
	 */
	private Integer income;
	private Integer property;
	private Integer car;
	private Integer jobClass;
	private Integer job;
	private Integer rank;
	private Integer education;
	private Integer blood;
	private Integer star;
	private Integer romance;
	
	/**
	 * String fields also start as null, and null stays distinct from an empty string because
	 * nothing normalises either one.
	 */
	private String ideal;
	private String confidence;
	private String food;
	private String movie;
	private String music;
	private String sport;
	
	/**
	 * Height and body type sit apart from the other numeric fields but behave the same way, as
	 * nullable Integers with no range check.
	 */
	private Integer height;
	private Integer bodyType;
	
	public Integer getIncome() {
		return income;
	}
	/**
	 * Setters store the reference as given, so negative, zero or out-of-range values are accepted
	 * as they are.
	 */
	public void setIncome(Integer income) {
		this.income = income;
	}
	public Integer getProperty() {
		return property;
	}
	public void setProperty(Integer property) {
		this.property = property;
	}
	public Integer getCar() {
		return car;
	}
	public void setCar(Integer car) {
		this.car = car;
	}
	public Integer getJobClass() {
		return jobClass;
	}
	public void setJobClass(Integer jobClass) {
		this.jobClass = jobClass;
	}
	public Integer getJob() {
		return job;
	}
	public void setJob(Integer job) {
		this.job = job;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public Integer getEducation() {
		return education;
	}
	public void setEducation(Integer education) {
		this.education = education;
	}
	public Integer getBlood() {
		return blood;
	}
	public void setBlood(Integer blood) {
		this.blood = blood;
	}
	public Integer getStar() {
		return star;
	}
	public void setStar(Integer star) {
		this.star = star;
	}
	public Integer getRomance() {
		return romance;
	}
	public void setRomance(Integer romance) {
		this.romance = romance;
	}
	public String getIdeal() {
		return ideal;
	}
	public void setIdeal(String ideal) {
		this.ideal = ideal;
	}
	public String getConfidence() {
		return confidence;
	}
	public void setConfidence(String confidence) {
		this.confidence = confidence;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getMovie() {
		return movie;
	}
	public void setMovie(String movie) {
		this.movie = movie;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public String getSport() {
		return sport;
	}
	public void setSport(String sport) {
		this.sport = sport;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getBodyType() {
		return bodyType;
	}
	public void setBodyType(Integer bodyType) {
		this.bodyType = bodyType;
	}
	
}
