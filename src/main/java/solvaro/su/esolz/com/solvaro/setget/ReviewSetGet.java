/*
 * A mutable holder filled field by field through setters. Its fields are package-private, so code
 * in the same package can also reach them directly.
 */
package solvaro.su.esolz.com.solvaro.setget;

/**
 * One review of a business, as ActivityShowReview reads it from /Review/allReviews.
 */
public class ReviewSetGet {

    /**
     * id and reviewedby have setters but no getters, so outside this package they can't be read
     * back. Every field starts null until its setter runs.
     */
    String id, reviewedby, reviewedbyName, reviewedbyImage, review, rating, date;

    public void setId(String id) {
        this.id = id;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getReviewedbyName() {
        return reviewedbyName;
    }

    public void setReviewedbyName(String reviewedbyName) {
        this.reviewedbyName = reviewedbyName;
    }

    public String getReviewedbyImage() {
        return reviewedbyImage;
    }

    public void setReviewedbyImage(String reviewedbyImage) {
        this.reviewedbyImage = reviewedbyImage;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
