/*
 * Stand-in for the native library VAEvaluation, one of the five native VA libraries that MainFrame loads
 * from dll/ at start and that no registry serves. In the stand-in, the evaluation and the
 * calibration the program calls lie in VAEvaluationAdapterJNI.c and VACalibrationAdapterJNI.c;
 * this library is only loaded and holds nothing of its own.
 */
